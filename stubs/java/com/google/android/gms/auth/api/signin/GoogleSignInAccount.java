// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {
    private final String id;
    private final String serverAuthCode;
    final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String serverAuthCode, Set<Scope> grantedScopes) {
        this.id = id;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = grantedScopes;
    }

    public String getId() {
        return id;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
