// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<String>(), null);

    final ArrayList<String> scopes;
    final String serverClientId;

    GoogleSignInOptions(ArrayList<String> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private final ArrayList<String> scopes;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
            serverClientId = options.serverClientId;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope.getScopeUri());
            for (Scope s : more) {
                scopes.add(s.getScopeUri());
            }
            return this;
        }

        /**
         * This does nothing in the stub, whereas Play services adds the user ID to what the
         * sign-in asks for.
         */
        public Builder requestId() {
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, serverClientId);
        }
    }
}
