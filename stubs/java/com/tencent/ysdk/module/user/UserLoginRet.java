// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
// The tokens are plain fields here so that a test can describe the account it signs in with.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";
    public String refreshToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet flag=" + flag + " msg=" + msg + " platform=" + platform + " open_id=" + open_id;
    }
}
