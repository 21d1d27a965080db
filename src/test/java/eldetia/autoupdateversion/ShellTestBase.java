package eldetia.autoupdateversion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.layabox.conch5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import eldetia.game.browser.JSBridge;
import eldetia.game.browser.MainActivity;
import eldetia.game.platform.PlatformManager;
import gameserver.GameServer;

/**
 * Runs the app against the game server stand-in, one fresh process per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		server = new GameServer(new File("stubs/server"));
		newProcess();
		ShadowLog.clear();
	}

	@After
	public void stopAll() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) looper.quit();
		}
		server.stop();
	}

	/** Forgets the singletons, as a new process of the app would, and points it at the server. */
	protected void newProcess() throws Exception {
		PlatformManager._platformManager = null;
		GameConfigLoad.DelInstance();
		Field saved = ObjectSaveUtils.class.getDeclaredField("s_instance");
		saved.setAccessible(true);
		saved.set(null, null);
		GameConfigLoad.getInstance().mApkLangUrl = server.url("/native/lang.json");
		GameConfigLoad.getInstance().mApkConfigUrl = server.url("/config.json");
	}

	protected MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Saves the clauses as accepted by an earlier launch. */
	protected static void acceptedBefore() {
		ObjectSaveUtils.getInstance().init(RuntimeEnvironment.getApplication());
		ObjectSaveUtils.getInstance().getObject("launch");
		ObjectSaveUtils.getInstance().saveObject("launch", "1");
	}

	/** A later launch: the clauses were accepted before, so the game loads at once. */
	protected MainActivity startGame() throws Exception {
		acceptedBefore();
		MainActivity main = startMain();
		waitFor(() -> engineGot("loadUrl"));
		return main;
	}

	/** The game loaded, then the platform named key created and started in place of the resource's. */
	protected MainActivity startGame(String key) throws Exception {
		MainActivity main = startGame();
		PlatformManager._platformManager = null;
		PlatformManager.getInstance().activity = main;
		PlatformManager.getInstance().createPlatform(key, new Handler(Looper.getMainLooper()));
		PlatformManager.getInstance().initPlatForm();
		return main;
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits for a dialog other than previous to show its buttons. */
	protected static Dialog nextDialog(Dialog previous) throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a dialog's view on the thread that owns the dialog, as a touch would. */
	protected static void click(Dialog dialog, int id) throws InterruptedException {
		View view = dialog.findViewById(id);
		view.post(view::performClick);
		Thread.sleep(50);
	}

	/** What the engine stand-in was given: lines "loadUrl ..." and "runScript ...". */
	protected static boolean engineGot(String text) {
		return ShadowLog.getLogsForTag("laya").stream().anyMatch(l -> l.msg.startsWith("engine ") && l.msg.contains(text));
	}

	/** The scripts that the engine stand-in was given, in order. */
	protected static List<String> scripts() {
		return ShadowLog.getLogsForTag("laya").stream().filter(l -> l.msg.startsWith("engine runScript")).map(l -> l.msg)
				.collect(Collectors.toList());
	}

	/** The events given to the game, each as its quoted name, a comma and its JSON. */
	protected static List<String> events() {
		return scripts().stream().map(s -> s.substring(s.lastIndexOf("onNativeEvent(") + 14, s.length() - 2))
				.collect(Collectors.toList());
	}

	/** The game's JS calling the shell. */
	protected static void game(String json) {
		JSBridge.questPlatformExecute(json);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
