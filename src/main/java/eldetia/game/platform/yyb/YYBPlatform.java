/*
 * Connects the web game to the YSDK library for qq or wx login, payment and login-record queries.
 * The page sends JSON commands to questPlatformExecute, which routes them by type. init must run
 * first, because it creates the YSDKCallback that receives login results and is passed to buyGoods
 * for payment results. Activity results are forwarded to YSDK so its login screens can complete.
 */
package eldetia.game.platform.yyb;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import eldetia.game.browser.JSBridge;
import eldetia.game.browser.MainActivity;
import eldetia.game.platform.IPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用宝平台
 */
public class YYBPlatform implements IPlatform {
    /**
     * Created by init and shared as the user, crash-report, anti-addiction and payment listener;
     * it stays null until init runs.
     */
    private YSDKCallback callback;
    private boolean autoLoginByYSDK = true;


    @Override
    public void questPlatformExecute(JSONObject j) {
        try {
            // A missing type or param key throws and is caught below, so the command is dropped
            // after printing the stack trace. Unknown types do nothing.
            String type = j.getString("type");

            switch (type) {
                case "initSDK":
                    this.init();
                    break;
                case "loginSDK":
                    this.login(j.getString("param"));
                    break;
                case "rechargeSDK":
                    this.recharge(j.getJSONObject("param"));
                    break;
                case "getLoginRecordSDK":
                    this.getLoginRecord();
                    break;
                case "logoutSDK":
                    YSDKApi.logout();
                    break;
                case "showDebugIcon":
                    YSDKApi.showDebugIcon(JSBridge.mMainActivity);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void init() {
        Log.d("sdk", ">>>>>>>>>>>>>>>>YSDK init");
        // The flag is passed to YSDKApi.init before any listener is set.
        YSDKApi.init(autoLoginByYSDK);

        this.callback = new YSDKCallback();
        YSDKApi.setUserListener(this.callback);
        YSDKApi.setBuglyListener(this.callback);
        YSDKApi.setAntiAddictListener(this.callback);
        YSDKApi.setAntiAddictLogEnable(true);
    }

    public void login(String thirdParty) {
        Log.d("sdk", ">>>>>>>>>>>>>>>>YSDK login" + thirdParty);
        // Only "qq" and "wx" start a login, and any other value is ignored. A null value throws a
        // NullPointerException, which questPlatformExecute catches.
        if (thirdParty.equals("qq")) {
            YSDKApi.login(ePlatform.QQ);
        } else if (thirdParty.equals("wx")) {

            YSDKApi.login(ePlatform.WX);
        }
    }

    public void getLoginRecord() {
        // Fills a fresh UserLoginRet from the stored record and sends its fields as
        // refreshTokenSuccess without checking its flag.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);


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
        MainActivity.callToJs("refreshTokenSuccess", j);
    }

    public void recharge(JSONObject j) {
        Log.d("sdk", ">>>>>>>>>>>>>>>>YSDK recharge");
        String zoneId = "";
        String goodsTokenUrl = "";
        String ysdkExtInfo = "";
        try {
            // getString throws at the first missing key, so later fields keep their empty default.
            // If goodsTokenUrl is missing, zoneId is set while goodsTokenUrl and ysdkExtInfo stay
            // empty, and buyGoods is still called.
            zoneId = j.getString("zoneId");
            goodsTokenUrl = j.getString("goodsTokenUrl");
            ysdkExtInfo = j.getString("ysdkExtInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        YSDKApi.buyGoods(zoneId, goodsTokenUrl, null, ysdkExtInfo, callback);
    }


    @Override
    public void initPlatform() {
        
    }



    @Override
    public boolean isNeedJudgeToShop() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean showLanchDialog() {
        return true;
    }

    @Override
    public boolean showStorageLanchDialog() {
        return true;
    }
}
