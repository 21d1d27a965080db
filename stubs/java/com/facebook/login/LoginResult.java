// Stand-in for the Facebook login SDK, which can't be had here (sign-in service, not rebuilt).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
