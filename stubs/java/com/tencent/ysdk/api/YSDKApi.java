// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
// It answers as a user with no account who does not pay, unless a test's own call sets the
// account (setLoginAccount) or the payment (setPaid). Answers arrive on the main looper.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    static boolean autoLogin;
    static UserListener userListener;
    static BuglyListener buglyListener;
    static AntiAddictListener antiAddictListener;
    static UserLoginRet account;
    static UserLoginRet lastLogin;
    static boolean paid;

    /** Test hook: the account that the next login hands back; null for a user with none. */
    public static void setLoginAccount(UserLoginRet ret) {
        account = ret;
    }

    /** Test hook: whether buyGoods ends paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void init(boolean autoLoginByYSDK) {
        autoLogin = autoLoginByYSDK;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void login(final ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val;
        if (account != null) {
            copyAccount(account, ret);
            lastLogin = ret;
        } else {
            // The user backed out of the QQ or WeChat authorization.
            ret.flag = platform == ePlatform.QQ ? 1001 : 2002;
            ret.msg = "user cancelled";
        }
        post(new Runnable() {
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (lastLogin == null) {
            ret.flag = 3100;
            return;
        }
        ret.platform = lastLogin.platform;
        copyAccount(lastLogin, ret);
    }

    /** A successful answer carrying the account's ids and tokens. */
    private static void copyAccount(UserLoginRet from, UserLoginRet to) {
        to.flag = 0;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.accessToken = from.accessToken;
        to.payToken = from.payToken;
        to.refreshToken = from.refreshToken;
    }

    public static void logout() {
        lastLogin = null;
    }

    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String ysdkExtInfo, final PayListener listener) {
        final PayRet ret = new PayRet();
        if (paid) {
            ret.ret = 0;
            ret.payState = 0;
        } else {
            // The user closed the pay screen.
            ret.ret = 1;
            ret.flag = 4001;
        }
        post(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void showDebugIcon(Activity activity) {
        Log.d("YSDK", "showDebugIcon");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
