// Stand-in for the Xiaomi OAuth SDK, which can't be had here (sign-in service, not rebuilt).
package com.xiaomi.account.openauth;

/**
 * Holds one sign-in outcome; any nonzero error code means failure, and toString masks the token.
 */
public class XiaomiOAuthResults {
    private final String accessToken;
    private final String macKey;
    private final String macAlgorithm;
    private final int errorCode;
    private final String errorMessage;

    XiaomiOAuthResults(String accessToken, String macKey, String macAlgorithm, int errorCode, String errorMessage) {
        this.accessToken = accessToken;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return errorCode != 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }

    @Override
    public String toString() {
        return hasError() ? "error " + errorCode + " " + errorMessage : "accessToken=***, macAlgorithm=" + macAlgorithm;
    }
}
