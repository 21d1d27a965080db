package eldetia.game.browser;

import android.util.Log;

import eldetia.game.platform.PlatformManager;

import org.json.JSONObject;

/**
 * The game's JS calls into the shell here.
 */
public class JSBridge {
	public static MainActivity mMainActivity=null;

	/**
	 * Entry that the game's JS calls with a JSON string such as {"type":"initSDK"}.
	 */
	public static void questPlatformExecute(String p_json) {
		try {
			PlatformManager.getInstance().questPlatformExecute(new JSONObject(p_json));
		} catch (Exception e) {
			Log.e("laya", "JSBridge bad json " + p_json);
		}
	}

	/**
	 * Entry that the game's JS calls to send the player to the store page, where the platform has one.
	 */
	public static boolean isNeedJudgeToShop() {
		return PlatformManager.getInstance().isNeedJudgeToShop();
	}
}
