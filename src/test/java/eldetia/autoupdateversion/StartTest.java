/*
 * End-to-end launch tests on ShellTestBase. Each test starts MainActivity against the local
 * GameServer and checks what reaches the engine log, the saved "launch" value, the game and update
 * URLs, the copied font and the dialogs shown. The first test runs a whole first launch, then a
 * second process within the same test. Other tests change the server's config, the cache folder or
 * the config URL before starting. The last drives PlatformManager directly with the keys douyin
 * and nope.
 */
package eldetia.autoupdateversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.layabox.conch5.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import eldetia.game.platform.PlatformManager;

public class StartTest extends ShellTestBase {
	/**
	 * A view id that the dialog lacks makes findViewById give null, so getText throws a
	 * NullPointerException rather than failing an assertion.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLaunchGoesThroughBothClausesToTheGameAndALaterLaunchSkipsThem() throws Exception {
		// An exception thrown on another thread would not fail the test by itself, so the default
		// handler records it and the test asserts that none arrived once the game has loaded.
		Throwable[] crash = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		startMain();
		Dialog launch = nextDialog(null);
		assertEquals("用户协议与隐私保护", text(launch, R.id.tv_title));
		assertTrue(text(launch, R.id.tv_content).startsWith("欢迎来到游戏"));

		// Opening the agreement swaps the title and content of the same dialog, and tv_submit_new
		// brings the welcome text back, so the checks keep reading the same launch dialog.
		click(launch, R.id.tv_game_service_agreement);
		waitFor(() -> text(launch, R.id.tv_content).trim().equals("游戏许可协议正文：本游戏仅授权您个人非商业使用。"));
		assertEquals("游戏许可协议", text(launch, R.id.tv_title));
		click(launch, R.id.tv_submit_new);
		waitFor(() -> text(launch, R.id.tv_content).startsWith("欢迎来到游戏"));

		// tv_cancel is the button that agrees here: it leads to the permission dialog and then, on
		// that dialog, to the game URL.
		click(launch, R.id.tv_cancel);
		Dialog empower = nextDialog(launch);
		assertEquals("权限说明", text(empower, R.id.tv_title));
		click(empower, R.id.tv_cancel);
		waitFor(() -> engineGot("loadUrl https://game.example/nativeyyb/index_app.html"));
		// The handler is cleared before the assertions, so a failing assertion does not leave it
		// set for later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
		assertEquals("1", ObjectSaveUtils.getInstance().getObject("launch"));
		assertEquals("https://game.example/nativeyyb/version.xml", GameConfigLoad.getInstance().UpateUrl);
		// The root is the external cache path plus a slash with "/cache/" removed, e.g.
		// "/data/app/cache" gives "/data/app", under which the font copy must have the asset's
		// length.
		String root = (RuntimeEnvironment.getApplication().getExternalCacheDir().getPath() + "/").replace("/cache/", "");
		File font = new File(root, "LayaCache/appCache/runtimeFont/layabox.ttf");
		assertEquals(new File("src/main/assets/font/layabox.ttf").length(), font.length());

		// A new process in the same test: newProcess drops the singletons but the stored "launch"
		// value stays, so the game loads while the latest dialog is still the permission one from
		// before.
		newProcess();
		ShadowLog.clear();
		startMain();
		waitFor(() -> engineGot("loadUrl https://game.example/nativeyyb/index_app.html"));
		assertSame(empower, ShadowDialog.getLatestDialog());
	}

	@Test
	public void closedEntryForThisBuildPicksTheReviewUrls() throws Exception {
		// An entry with versionCode "1" and isopen 0 makes the launch pick the nativeyyb_shenhe
		// game and version URLs in place of nativeyyb.
		server.put("/config.json", "{\"apk\":[{\"versionCode\":\"1\",\"isopen\":0}]}");
		startGame();
		assertTrue(engineGot("loadUrl https://game.example/nativeyyb_shenhe/index_app.html"));
		assertEquals("https://game.example/nativeyyb_shenhe/version.xml", GameConfigLoad.getInstance().UpateUrl);
	}

	@Test
	public void fontFolderThatCannotBeMadeStillLoadsTheGame() throws Exception {
		// A plain file named LayaCache sits where the folder would go, so no folder can be made
		// under it; the test passes if startGame still sees a loadUrl within its ten-second wait.
		String root = (RuntimeEnvironment.getApplication().getExternalCacheDir().getPath() + "/").replace("/cache/", "");
		new File(root).mkdirs();
		assertTrue(new File(root, "LayaCache").createNewFile());
		startGame();
	}

	@Test
	public void unreachableServerShowsRetryAndRetryLoads() throws Exception {
		// The config URL points at port 1 on the local host, which the test expects to refuse, so
		// the retry dialog shows; restoring the URL before the click lets the second attempt load.
		String configUrl = GameConfigLoad.getInstance().mApkConfigUrl;
		GameConfigLoad.getInstance().mApkConfigUrl = "http://127.0.0.1:1/config.json";
		// The clauses count as accepted, so the first dialog that appears is the retry one.
		acceptedBefore();
		startMain();
		Dialog retry = nextDialog(null);
		assertEquals("下载失败", text(retry, R.id.tv_title));
		assertEquals("重试", text(retry, R.id.tv_cancel));
		GameConfigLoad.getInstance().mApkConfigUrl = configUrl;
		click(retry, R.id.tv_cancel);
		waitFor(() -> engineGot("loadUrl"));
	}

	@Test
	public void initSdkFromTheGameReachesThePlatformAndAsksForTheReferrer() throws Exception {
		// The tag is made loggable so the wait below can see the referrer client log anything
		// after initSDK.
		ShadowLog.setLoggable("InstallReferrerClient", Log.VERBOSE);
		startGame();
		game("{\"type\":\"initSDK\"}");
		// initSDK reaches the platform before game() returns, so the "YSDK init" line is checked
		// without a wait.
		assertTrue(ShadowLog.getLogsForTag("sdk").stream().anyMatch(l -> l.msg.contains("YSDK init")));
		waitFor(() -> !ShadowLog.getLogsForTag("InstallReferrerClient").isEmpty());
	}

	@Test
	public void douyinAndUnknownKeysMakeNoPlatformAndEveryCallIsHarmless() throws Exception {
		// Each key gets a fresh process and a plain Activity; every call must return without
		// throwing, and the three queries must give false, false and true.
		for (String key : new String[] {"douyin", "nope"}) {
			newProcess();
			PlatformManager manager = PlatformManager.getInstance();
			manager.activity = Robolectric.buildActivity(Activity.class).setup().get();
			manager.createPlatform(key, new Handler(Looper.getMainLooper()));
			manager.initPlatForm();
			manager.questPlatformExecute(new JSONObject("{\"type\":\"initSDK\"}"));
			manager.onActivityResult(1, Activity.RESULT_OK, null);
			waitFor(() -> true);
			assertFalse(manager.showLanchDialog());
			assertFalse(manager.isNeedJudgeToShop());
			assertTrue(manager.showStorageLanchDialog());
		}
	}
}
