/*
 * Tests the yyb platform, created by startGame from the platform resource because no key is given.
 * Before each test YSDKApi has no account and no payment and is logged out, and initSDK has been
 * sent. The tests cover loginSDK, getLoginRecordSDK after wakeup flags, and recharge, reading the
 * scripts given to the engine.
 */
package eldetia.game.platform.yyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.layabox.conch5.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import eldetia.autoupdateversion.ShellTestBase;

public class YYBPlatformTest extends ShellTestBase {
	private static final String RECHARGE = "{\"type\":\"rechargeSDK\",\"param\":{\"zoneId\":\"1\",\"goodsTokenUrl\":\"/token\",\"ysdkExtInfo\":\"x\"}}";

	@Before
	public void noAccountNoPay() throws Exception {
		YSDKApi.setLoginAccount(null);
		YSDKApi.setPaid(false);
		YSDKApi.logout();
		startGame();
		game("{\"type\":\"initSDK\"}");
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String last() {
		List<String> scripts = scripts();
		return scripts.get(scripts.size() - 1);
	}

	/**
	 * Hands a WakeupRet with the given flag to a new YSDKCallback.
	 */
	private static void wakeup(int flag) {
		WakeupRet ret = new WakeupRet();
		ret.flag = flag;
		new YSDKCallback().OnWakeupNotify(ret);
	}

	@Test
	public void qqLoginWithAnAccountGivesItsTokensAndRecordUntilAWakeupAsksForLogin() throws Exception {
		UserLoginRet account = new UserLoginRet();
		account.open_id = "open1";
		account.pf = "pf1";
		account.pf_key = "key1";
		account.accessToken = "access1";
		account.payToken = "pay1";
		account.refreshToken = "refresh1";
		YSDKApi.setLoginAccount(account);
		game("{\"type\":\"loginSDK\",\"param\":\"qq\"}");
		waitFor(() -> engineGot("loginSuccess"));
		String login = last();
		assertTrue(login.contains("{\"open_id\":\"open1\",\"platform\":1,\"pf\":\"pf1\",\"pf_key\":\"key1\","
				+ "\"accessToken\":\"access1\",\"payToken\":\"pay1\",\"refreshToken\":\"refresh1\"}"));

		// getLoginRecordSDK sends the same payload as the login, under the name
		// refreshTokenSuccess.
		game("{\"type\":\"getLoginRecordSDK\"}");
		assertEquals(login.replace("loginSuccess", "refreshTokenSuccess"), last());
		// After flag 3302 the record still holds open1; after flag 3301 its open_id is empty.
		wakeup(3302);
		game("{\"type\":\"getLoginRecordSDK\"}");
		assertTrue(last().contains("open1"));
		wakeup(3301);
		game("{\"type\":\"getLoginRecordSDK\"}");
		assertTrue(last().contains("\"open_id\":\"\""));
	}

	@Test
	public void loginWithNoAccountFailsWithTheFlagsAlertAndOtherValuesSendNothing() throws Exception {
		// A weibo param sends nothing; qq with no account gives loginFail and then an alert with
		// yyb_login_fail_1.
		game("{\"type\":\"loginSDK\",\"param\":\"weibo\"}");
		assertTrue(scripts().isEmpty());
		game("{\"type\":\"loginSDK\",\"param\":\"qq\"}");
		List<String> scripts = scripts();
		assertEquals(2, scripts.size());
		assertTrue(scripts.get(0).contains("\"loginFail\""));
		assertTrue(scripts.get(1).contains("\"showAlert\",{\"msg\":\"" + string(R.string.yyb_login_fail_1) + "\"}"));
	}

	@Test
	public void rechargePaidSucceedsAndUnpaidFailsWithTheFlag() throws Exception {
		// A paid recharge gives the success alert and then rechargeSuccss; an unpaid one gives an
		// alert of the fail texts followed by 4001, and then rechargeFail.
		YSDKApi.setPaid(true);
		game(RECHARGE);
		List<String> scripts = scripts();
		assertEquals(2, scripts.size());
		assertTrue(scripts.get(0).contains("\"showAlert\",{\"msg\":\"" + string(R.string.yyb_recharge_success) + "\"}"));
		assertTrue(scripts.get(1).contains("\"rechargeSuccss\""));

		YSDKApi.setPaid(false);
		game(RECHARGE);
		scripts = scripts();
		assertTrue(scripts.get(2).contains(string(R.string.yyb_recharge_fail) + string(R.string.yyb_recharge_fail_1) + "4001"));
		assertTrue(scripts.get(3).contains("\"rechargeFail\""));
	}
}
