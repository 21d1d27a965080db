/*
 * Tests Xiaomi login sent from the game. A set authorization gives loginSuccess with its token,
 * mac key and algorithm, and none gives loginFail. A logoutSDK sent right after loginSDK leaves no
 * script at all.
 */
package eldetia.game.platform.xiaomi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.junit.Before;
import org.junit.Test;

import eldetia.autoupdateversion.ShellTestBase;
import eldetia.game.browser.JSBridge;

public class XiaomiPlatformTest extends ShellTestBase {
	private static final String LOGIN = "{\"type\":\"loginSDK\"}";

	@Before
	public void xiaomi() throws Exception {
		XiaomiOAuthorize.setAuthorization(null, null, null);
		startGame("xiaomi");
	}

	@Test
	public void loginWithAnAuthorizationGivesItsTokens() throws Exception {
		XiaomiOAuthorize.setAuthorization("token1", "mac1", "HmacSHA1");
		game(LOGIN);
		waitFor(() -> engineGot("\"loginSuccess\",{\"accessToken\":\"token1\",\"macKey\":\"mac1\",\"macAlgorithm\":\"HmacSHA1\"}"));
	}

	@Test
	public void loginThatTheUserCancelsFails() throws Exception {
		game(LOGIN);
		waitFor(() -> engineGot("\"loginFail\",{}"));
	}

	@Test
	public void logoutBeforeTheResultSendsNeitherEvent() throws Exception {
		XiaomiOAuthorize.setAuthorization("token1", "mac1", "HmacSHA1");
		JSBridge.questPlatformExecute(LOGIN);
		JSBridge.questPlatformExecute("{\"type\":\"logoutSDK\"}");
		// Both calls go straight to JSBridge with no idle between them, so logout comes before any
		// result; the sleep and one idle give a late result time to post before the test checks
		// that no script ran.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scripts().isEmpty());
	}
}
