/*
 * Serves builds without a third-party login SDK. Its only active work is listening for incoming
 * SMS so that a received login code can be passed to the web game. initPlatform builds a Handler,
 * gives it to an SmsReceiveBroadcastReceiver, and registers that receiver on the activity held by
 * PlatformManager. The receiver posts messages back to the Handler, which forwards the code to
 * JavaScript. The other interface methods return fixed answers or do nothing.
 */
package eldetia.game.platform.official;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import eldetia.game.browser.MainActivity;
import eldetia.game.browser.SmsReceiveBroadcastReceiver;
import eldetia.game.platform.IPlatform;
import eldetia.game.platform.PlatformManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialPlatform implements IPlatform {

    @Override
    public void initPlatform() {
        //创建短信监听handler，回调code
        Handler smsCodehander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only messages whose what is 1 are handled, and their obj must be a String or the
                // cast throws. The code reaches the page as a receiveCode event with a single code
                // field.
                if (msg.what == 1) {
                    String smsCode = (String) msg.obj;
                    Log.d("sdk", ">>>>>>>>>>>>>>>>receive login code");
                    JSONObject j = new JSONObject();
                    try {
                        j.put("code", smsCode);
                        MainActivity.callToJs("receiveCode", j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // 短信拦截，嵌入验证码
        SmsReceiveBroadcastReceiver smsReceive = new SmsReceiveBroadcastReceiver(PlatformManager.getInstance().activity, smsCodehander,6);

        //intentFilter为SmsReceiver的Action
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // 设置优先级
        intentFilter.setPriority(1000);
        PlatformManager.getInstance().activity.registerReceiver(smsReceive, intentFilter);
    }



    @Override
    public void questPlatformExecute(JSONObject paramObject) {
    }


    @Override
    public boolean showLanchDialog() {
        return true;
    }

    @Override
    public boolean showStorageLanchDialog() {
        return true;
    }

    @Override
    public boolean isNeedJudgeToShop() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


}
