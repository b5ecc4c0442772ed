/*
 * Plain stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the one local
 * account of the GoogleSignIn stand-in, with the scopes granted to it.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.util.Set;

public class GoogleSignInAccount {
    static final String ACCOUNT_NAME = "local@localhost";
    static final String ACCOUNT_TYPE = "com.google";

    final Set<String> grantedScopes;

    GoogleSignInAccount(Set<String> grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public Account getAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }
}
