/*
 * Receives the YSDK library's user, crash-report, payment and anti-addiction callbacks and turns
 * each into an event for the web game through MainActivity.callToJs. Login results are split by
 * flag: success sends the tokens, while every non-zero flag sends loginFail and logs out of YSDK,
 * showing a localized alert for most listed flags. Payment results send rechargeSuccss or
 * rechargeFail, with an alert that joins resource strings and the SDK flag. Alert text is read
 * from string resources of the activity held by PlatformManager, so that activity must be set
 * before these callbacks fire.
 */
package eldetia.game.platform.yyb;

import android.util.Log;

import com.layabox.conch5.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

import eldetia.game.browser.MainActivity;
import eldetia.game.platform.PlatformManager;

import org.json.JSONException;
import org.json.JSONObject;

public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener {


    public void userLogout() {
        YSDKApi.logout();
    }

    /**
     * Sends the message to the page as a showAlert event with a msg field; showTip below is the
     * same except for its event name. A JSONException is only printed, and the event is still
     * sent.
     */
    public void showAlert(String msg) {
        JSONObject j = new JSONObject();
        try {
            j.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.callToJs("showAlert", j);
    }

    public void showTip(String msg) {
        JSONObject j = new JSONObject();
        try {
            j.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainActivity.callToJs("showTip", j);
    }

    /**
     * Copies the account identity fields and the three tokens from the login result into one JSON
     * object for the loginSuccess event. YYBPlatform.getLoginRecord builds the same shape.
     */
    public void loginSuccess(UserLoginRet ret) {
        JSONObject j = new JSONObject();
        try {
            j.put("open_id", ret.open_id);
            j.put("platform", ret.platform);
            j.put("pf",ret.pf);
            j.put("pf_key",ret.pf_key);

            String accessToken = ret.getAccessToken();
            String payToken = ret.getPayToken();
            String refreshToken = ret.getRefreshToken();

            j.put("accessToken", accessToken);
            j.put("payToken", payToken);
            j.put("refreshToken", refreshToken);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.callToJs("loginSuccess", j);
    }

    public void loginFail() {
        JSONObject j = new JSONObject();
        MainActivity.callToJs("loginFail", j);
    }

    public void rechargeSuccss() {
        JSONObject j = new JSONObject();
        MainActivity.callToJs("rechargeSuccss", j);
    }


    /**
     * The alert text is the yyb_recharge_fail string followed by reason, while the rechargeFail
     * event itself carries an empty object.
     */
    public void rechargeFail(String reason) {
        JSONObject j = new JSONObject();
        showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail) + reason);
        MainActivity.callToJs("rechargeFail", j);
    }

    @Override
    public void onLoginLimitNotify(AntiAddictRet ret) {
        // Only logs, and only when ret.ret is 0; no anti-addiction result is acted on.
        if (ret.ret == 0) {
            Log.d("YSDK", "eeeeeeeeeeeeeeeeee");
        }
    }

    public void executeInstruction(AntiAddictRet antiAddictRet) {

    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet ret) {
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d("YSDK_LOGIN","YSDKCallback#OnLoginNotify>>>" + ret.toString());
        Log.d("YSDK", "accessToken: " + (ret.getAccessToken() != null ? "***" : "null"));
        Log.d("YSDK", "payToken: " + (ret.getPayToken() != null ? "***" : "null"));
        Log.d("YSDK", "ret.flag" + ret.flag + "");
        Log.d("YSDK", ret.toString());
        Log.d("YSDK", "platform: " + ret.platform);

       // This runs before the switch, so every non-zero flag, including those handled by the
       // default case, sends loginFail before any alert or logout.
       if(ret.flag !=0){
           loginFail();
       }

        // Flag 0 is the only success path. Listed failure flags show their own alert string,
        // except 3100, which logs out without one. 3101 and 3103 share one alert, and unlisted
        // flags log out without an alert. For example, flag 2001 sends loginFail, shows
        // yyb_login_fail_7, then calls YSDKApi.logout.
        switch (ret.flag) {
            case 0: // 返回成功
                loginSuccess(ret);
                break;
            case 3100:
                userLogout();
                break;
            case 1001:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_1));
                userLogout();
                break;
            case 1002:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_2));
                userLogout();
                break;
            case 1003:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_3));
                userLogout();
                break;
            case 1004:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_4));
                userLogout();
                break;
            case 1005:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_5));
                userLogout();
                break;
            case 2000:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_6));
                userLogout();
                break;
            case 2001:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_7));
                userLogout();
                break;
            case 2002:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_8));
                userLogout();
                break;
            case 2003:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_9));
                userLogout();
                break;
            case 2004:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_10));
                userLogout();
                break;
            case 3101:
            case 3103:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_11));
                userLogout();
                break;
            case 3104:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_12));
                userLogout();
                break;
            case 3105:
                showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_login_fail_13));
                userLogout();
                break;
            default:
                userLogout();
                break;
        }
    }


    @Override
    public void OnRelationNotify(UserRelationRet ret) {
    }

    /**
     * 唤醒
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d("YSDK", "called");
        Log.d("YSDK", "flag:" + ret.flag);
        Log.d("YSDK", "msg:" + ret.msg);
        Log.d("YSDK", "platform:" + ret.platform);
        // Flag 3302 leaves the session untouched and 3303 is only logged. 3301 and every other
        // flag log the user out of YSDK.
        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                Log.d("YSDK", "diff account");
            } else if (ret.flag == 3301) {
                Log.d("YSDK", "need login");
                userLogout();
            } else {
                Log.d("YSDK", "logout");
                userLogout();
            }
        }
    }

    /**
     * bugly 异常信息回调 一般用于自己的错误上报
     */
    @Override
    public String OnCrashExtMessageNotify() {
        Log.d("YSDK", "OnCrashExtMessageNotify called");

        // Formats the current time in the device's default time zone as yyyy-MM-dd HH:mm:ss and
        // appends it to the extra message returned for the crash report.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = simpleDateFormat.format(date);

        return "new Upload extra crashing message for bugly on " + timeStr;
    }

    /**
     * bugly native 部分异常信息回调
     */
    @Override
    public byte[] OnCrashExtDataNotify() {

        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d("YSDK OnPayNotify", ret.toString());

        // With ret.ret equal to 0, the outcome is chosen by payState: 0 shows the success alert
        // and sends rechargeSuccss, while -1, 1 and 2 send rechargeFail. Any other payState sends
        // nothing. Otherwise the choice is made by flag.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    showAlert(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_success));

                    rechargeSuccss();
                    break;
                case -1:

                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_2) + ret.flag);
                    break;
                case 1:

                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_1) + ret.flag);
                    break;
                case 2:
                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_3) + ret.flag);
                    break;
            }
        } else {
            switch (ret.flag) {
                // Each failure alert reads as yyb_recharge_fail, then the case's string, then the
                // flag. For flag 4002 that is yyb_recharge_fail + yyb_recharge_fail_5 + "4002".
                // Flag 3100 also logs the user out.
                case 4001:
                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_1) + ret.flag);
                    break;
                case 4002:
                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_5) + ret.flag);
                    break;
                case 3100:
                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_4) + ret.flag);
                    userLogout();
                    break;
                default:
                    rechargeFail(PlatformManager.getInstance().activity.getString(R.string.yyb_recharge_fail_3) + ret.flag);
                    break;
            }
        }
    }
}
