package eldetia.game.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.layabox.conch5.R;

import eldetia.autoupdateversion.GameConfigLoad;
import eldetia.game.platform.PlatformManager;
import gameengine.GameEngine;

import org.json.JSONObject;

/**
 * Launcher: creates the store platform, runs the startup of GameConfigLoad and then hands the game
 * URL to the engine. Platforms talk back to the game through callToJs.
 */
public class MainActivity extends Activity {
	private static GameEngine m_engine=new GameEngine();

	private Handler m_h=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0://配置加载完成，进入游戏
					m_engine.loadUrl(GameConfigLoad.getInstance().GameUrl);
					PlatformManager.getInstance().initPlatForm();
					break;
				case 2://游戏请求initSDK
					PlatformManager.getInstance().getReferelUrl();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformManager.getInstance().activity=this;
		JSBridge.mMainActivity=this;
		PlatformManager.getInstance().createPlatform(getString(R.string.platform), m_h);
		GameConfigLoad.getInstance().init(this, m_h);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Gives the game the event p_name with its JSON data, as one script for the engine.
	 */
	public static void callToJs(String p_name, JSONObject p_json) {
		m_engine.runScript("window.onNativeEvent&&window.onNativeEvent("+JSONObject.quote(p_name)+","+p_json.toString()+");");
	}
}
