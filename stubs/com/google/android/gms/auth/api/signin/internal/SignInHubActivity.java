/*
 * Plain stand-in for Google Sign-In's SignInHubActivity (play-services-auth): the scopes are already
 * granted by GoogleSignIn.requestPermissions, so it shows nothing and returns RESULT_OK at once.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
