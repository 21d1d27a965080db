/*
 * Handles login for the web game through the Xiaomi OAuth library. questPlatformExecute reads a
 * type from the page's JSON and routes it to login or logout. login starts an access-token request
 * and hands its future to an AsyncTask, which waits for the result off the UI thread and then
 * reports loginSuccess or loginFail back to JavaScript. The task is kept in waitResultTask so
 * logout can cancel it. The last OAuth result is kept in results for loginSuccess to read.
 */
package eldetia.game.platform.xiaomi;

import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

import eldetia.game.browser.JSBridge;
import eldetia.game.browser.MainActivity;
import eldetia.game.platform.IPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiPlatform implements IPlatform {
    public static final Long appId = 0L;
    public static final String redirectUri = "http://xiaomi.com";
    private static final String TAG = "XiaomiPlatform";
    /**
     * Set only in onPostExecute. loginSuccess reads the tokens from it, so it must be filled
     * before loginSuccess runs.
     */
    XiaomiOAuthResults results;
    private AsyncTask waitResultTask;


    @Override
    public void initPlatform() {


    }

    @Override
    public void questPlatformExecute(JSONObject j) {
        // A missing type key makes getString throw, and that exception, like any other raised by
        // the handlers, is only printed. Unknown types and the rechargeSDK and getLoginRecordSDK
        // cases do nothing.
        try {
            String type = j.getString("type");

            switch (type) {
                case "initSDK":
                    this.init();
                    break;
                case "loginSDK":
                    this.login();
                    break;
                case "rechargeSDK":
                    break;
                case "getLoginRecordSDK":
                    break;
                case "logoutSDK":
                    this.logout();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    private void logout() {
        // cancel(false) does not interrupt the thread blocked in getResult, but AsyncTask then
        // calls onCancelled instead of onPostExecute, so no login result reaches the page.
        if (this.waitResultTask != null && !this.waitResultTask.isCancelled()) {
            this.waitResultTask.cancel(false);
        }
    }


    private void login() {
        // The scope list comes from getScopeFromUi, and the request starts against the activity
        // held by JSBridge. The call returns a future at once.
        final XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(appId)
                .setRedirectUrl(redirectUri)
                .setScope(this.getScopeFromUi())
                .startGetAccessToken(JSBridge.mMainActivity);
        this.waitAndShowFutureResult(future);
    }

    private <V> void waitAndShowFutureResult(
            final XiaomiOAuthFuture<V> future) {
        this.waitResultTask = new AsyncTask<Void, Void, V>() {
            Exception e = null;

            @Override
            protected void onPreExecute() {
                XiaomiPlatform.this.showResult("waiting for Future result...");
            }

            @Override
            protected V doInBackground(Void... arg0) {
                V result = null;
                try {
                    result = future.getResult();
                } catch (IOException e1) {
                    this.e = e1;
                } catch (OperationCanceledException e1) {
                    this.e = e1;
                } catch (XMAuthericationException e1) {
                    this.e = e1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults) {
                        XiaomiPlatform.this.results = (XiaomiOAuthResults) result;
                    }
                    XiaomiPlatform.this.showResult(result.toString());
                    if (XiaomiPlatform.this.results.hasError()) {
                        int errorCode = XiaomiPlatform.this.results.getErrorCode();
                        String errorMessage = XiaomiPlatform.this.results.getErrorMessage();
                        loginFail();
                    } else {
                        loginSuccess();
                    }
                } else if (this.e != null) {
                    XiaomiPlatform.this.showResult(this.e.toString());
                    loginFail();
                } else {
                    XiaomiPlatform.this.showResult("done and ... get no result :(");
                    loginFail();
                }
            }
        }.execute();
    }

    private void showResult(String text) {
        Log.v(TAG, "result:" + text);
    }

    public void loginSuccess() {
        JSONObject j = new JSONObject();
        try {
            j.put("accessToken", results.getAccessToken());
            j.put("macKey", results.getMacKey());
            j.put("macAlgorithm", results.getMacAlgorithm());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.callToJs("loginSuccess", j);
    }

    public void loginFail() {
        JSONObject j = new JSONObject();
        MainActivity.callToJs("loginFail", j);
    }


    /**
     * Always requests a single scope, the value 1.
     */
    private int[] getScopeFromUi() {
        int[] scopes = {
                1
        };
        return scopes;
    }


    @Override
    public boolean showLanchDialog() {
        return true;
    }

    @Override
    public boolean isNeedJudgeToShop() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean showStorageLanchDialog() {
        return true;
    }


    private void init() {

    }
}
