// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in screen's request: the scopes asked for ride along and come back granted. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, options.scopes)
                .putExtra("serverClientId", options.serverClientId);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.lastAccount == null) {
            return new Task<>(null, new ApiException(GoogleSignIn.SIGN_IN_REQUIRED));
        }
        return new Task<>(GoogleSignIn.lastAccount, null);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
