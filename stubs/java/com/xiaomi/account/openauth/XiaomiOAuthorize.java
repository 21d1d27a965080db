// Stand-in for the Xiaomi OAuth SDK, which can't be had here (sign-in service, not rebuilt).
// It answers as a user who cancelled, unless a test's own call (setAuthorization) sets the
// authorization to hand back.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    private static XiaomiOAuthResults authorization;
    private long appId;
    private String redirectUrl;
    private int[] scopes;

    /** Test hook: the authorization that the next login hands back; null for a cancel. */
    public static void setAuthorization(String accessToken, String macKey, String macAlgorithm) {
        authorization = accessToken == null ? null : new XiaomiOAuthResults(accessToken, macKey, macAlgorithm, 0, null);
    }

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scopes) {
        this.scopes = scopes;
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        final XiaomiOAuthResults result = authorization != null ? authorization
                : new XiaomiOAuthResults(null, null, null, -1, "user canceled");
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() {
                return result;
            }
        };
    }
}
