// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
// The sign-in screen is whoever answers getSignInIntent() for result: its result Intent carries
// the request's extras plus "id" and "serverAuthCode" for a signed-in user, or only a
// "statusCode" (12501, cancelled, when absent) for a failure. No account unless it returns one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
            return new Task<>(null, new ApiException(status));
        }
        Set<Scope> scopes = new HashSet<>();
        if (data.getStringArrayListExtra(EXTRA_SCOPES) != null) {
            for (String uri : data.getStringArrayListExtra(EXTRA_SCOPES)) {
                scopes.add(new Scope(uri));
            }
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("serverAuthCode"), scopes);
        return new Task<>(lastAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.grantedScopes.containsAll(Arrays.asList(scopes));
    }
}
