/*
 * Plain stand-in for Google Sign-In's GoogleSignIn (play-services-auth; the sign-in service is not
 * reached here): one local account, whose granted scopes are kept in the app's SharedPreferences.
 * requestPermissions grants the scopes to that account and returns RESULT_OK to the caller's
 * onActivityResult under the given request code (through SignInHubActivity). No tokens.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String PREFS = "google_sign_in_stand_in";
    static final String KEY_SCOPES = "granted_scopes";

    private GoogleSignIn() {
    }

    /** The local account once some scope was granted to it, else null (nobody signed in). */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> scopes = prefs(context).getStringSet(KEY_SCOPES, null);
        if (scopes == null) {
            return null;
        }
        return new GoogleSignInAccount(new HashSet<>(scopes));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        Set<String> granted = new HashSet<>(prefs(activity).getStringSet(KEY_SCOPES, new HashSet<String>()));
        for (Scope scope : scopes) {
            granted.add(scope.getScopeUri());
        }
        prefs(activity).edit().putStringSet(KEY_SCOPES, granted).apply();
        activity.startActivityForResult(new Intent(activity, SignInHubActivity.class), requestCode);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
