/*
 * Picks one IPlatform implementation from a platform key, then forwards script commands, activity
 * results and dialog queries to it, with fixed fallbacks when none was created. One shared
 * instance is reached through getInstance. The activity field must be set before createPlatform,
 * because the Google implementation reads it while being built. createPlatform must also run
 * before questPlatformExecute, which dereferences the key and handler set there. Separately, it
 * asks Play for the install referrer and sends it with the device id to the game script, storing a
 * flag so the lookup is skipped later.
 */
package eldetia.game.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import eldetia.autoupdateversion.ObjectSaveUtils;
import eldetia.game.browser.MainActivity;
import eldetia.game.platform.google.GooGlePlatform;
import eldetia.game.platform.official.OfficialPlatform;
import eldetia.game.platform.xiaomi.XiaomiPlatform;
import eldetia.game.platform.yyb.YYBPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
	public Activity activity;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static PlatformManager _platformManager=null;
	private String _platformkey;
	private InstallReferrerClient referrerClient;
	private IPlatform _platform;
	public static PlatformManager getInstance() {
		if(_platformManager==null) _platformManager=new PlatformManager();
		return _platformManager;
	}
	private Handler m_h=null;
	/**
	 * Maps the key to an index and then the index to an implementation, e.g. "google" gives 3 and
	 * then GooGlePlatform. Only indexes 0 to 3 construct anything; any other index leaves
	 * _platform as it was, so the delegating methods return their fallback values.
	 */
	public void createPlatform( String platformKey,Handler h) {
		_platformkey = platformKey;
		m_h = h;
		int platformIndex = -1;
		switch (_platformkey) {
			case "douyin":
				platformIndex = 4;
				break;
			case "google":
				platformIndex = 3;
				break;
			case "xiaomi":
				platformIndex = 2;
				break;
			case "yyb":
				platformIndex = 1;
				break;
			case "official":
				platformIndex = 0;
				break;
			default:
				platformIndex = -1;
		}

		switch (platformIndex)
		{
			case 0:{
				_platform = new OfficialPlatform();
				break;
			}	
			case 1:
			{
				_platform = new YYBPlatform();
				break;
			}
			case 2:
			{
				_platform = new XiaomiPlatform();
				break;
			}
			case 3:
			{
				_platform = new GooGlePlatform();
				break;
			}
		}
	}

	public void initPlatForm()
	{
		if(_platform!=null)
			_platform.initPlatform();
	}

	/**
	 * Starts the referrer lookup unless the stored flag shows it already ran; toGetReferelUrl
	 * saves "1" under this key after a successful send.
	 */
	public void getReferelUrl() {
		String getedReferelUrl = ObjectSaveUtils.getInstance().getObject("getedReferelUrl");
		if(getedReferelUrl=="")
		{
			toGetReferelUrl();
		}
	}

	private void toGetReferelUrl()//获取应用安装来源链接
	{
		// The connection is asynchronous and results arrive in the listener below, which closes
		// the connection itself.
		referrerClient = InstallReferrerClient.newBuilder(activity).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				switch (responseCode) {
					case InstallReferrerClient.InstallReferrerResponse.OK:
						try {
							ReferrerDetails response = referrerClient.getInstallReferrer();
							String referrerUrl = response.getInstallReferrer();
							long referrerClickTime = response.getReferrerClickTimestampSeconds();
							long appInstallTime = response.getInstallBeginTimestampSeconds();
							String idcode = Settings.System.getString(activity.getContentResolver(),Settings.Secure.ANDROID_ID);
							JSONObject json = new JSONObject();
							try {
									json.put("url", referrerUrl);
									json.put("deviceid", idcode);
							} catch (JSONException e) {
									e.printStackTrace();
							}
							MainActivity.callToJs("referelUrl", json);//以后进入游戏直接通过判断不执行
							// The flag is saved only after the script call returns without
							// throwing. Unsupported or unavailable responses save nothing either,
							// so the lookup is tried again on a later getReferelUrl call.
							ObjectSaveUtils.getInstance().saveObject("getedReferelUrl", "1");
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
						break;
					case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
						// API not available on the current Play Store app.
						break;
					case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
						// Connection couldn't be established.
						break;
				}
				// Runs for every response code, including ones with no case above.
				referrerClient.endConnection();
			}

			@Override
			public void onInstallReferrerServiceDisconnected() {
			}
		});
	}

	/**
	 * An "initSDK" command first sends empty message 2 to the handler, then the command is
	 * forwarded whatever its type. A missing "type" only skips the handler message. For the
	 * "douyin" key, forwarding is posted to the UI thread; otherwise it runs on the calling
	 * thread.
	 */
	public void questPlatformExecute(final JSONObject param)
	{
		try
		{
			String commandKey = param.getString("type");
			if (commandKey.equals("initSDK")) {
				m_h.sendEmptyMessage(2);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (_platformkey.equals("douyin"))
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (_platform != null) {
						_platform.questPlatformExecute(param);
					}
				}
			});
		}
		else
		{
			if (_platform != null) {
				_platform.questPlatformExecute(param);
			}
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(_platform!=null)
			_platform.onActivityResult(requestCode,resultCode,data);
	}

	public boolean showLanchDialog()
	{
		if(_platform!=null)
			return _platform.showLanchDialog();
		return false;
	}
	public boolean isNeedJudgeToShop()
	{
		if(_platform!=null)
			return _platform.isNeedJudgeToShop();
		return false;
	}
	
	public boolean showStorageLanchDialog()
	{
		if(_platform!=null)
			return _platform.showStorageLanchDialog();
		// Unlike the other queries, this one defaults to true when no platform exists.
		return true;
	}
}
