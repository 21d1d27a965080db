/*
 * Drives the google platform through the game's JSBridge calls: Google and Facebook login, Play
 * Billing recharge, recovery of owned purchases, and the store-page jump. Before each test the
 * Google sign-in, the Facebook token and the purchase to make are cleared, and the game starts
 * with the google key. Each test then compares the events the game got, in order.
 */
package eldetia.game.platform.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import eldetia.autoupdateversion.ShellTestBase;
import eldetia.game.browser.JSBridge;
import eldetia.game.browser.MainActivity;

public class GooGlePlatformTest extends ShellTestBase {
	private static final String INIT = "{\"type\":\"initSDK\"}";
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"token1\",\"productId\":\"1001\"}";
	private MainActivity main;

	@Before
	public void google() throws Exception {
		// These classes keep their state in statics that outlive a test, so each one is reset
		// before the platform is created.
		GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
		AccessToken.setCurrentAccessToken(null);
		BillingClient.setPurchaseToMake(null);
		main = startGame("google");
	}

	/** The sign-in or login screen that the platform started answers with resultCode and data. */
	private void answerScreen(int resultCode, Intent data) {
		// Answers the next screen started for result; data, when given, also gets the request's
		// extras before receiveResult delivers it to the activity's onActivityResult.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		if (data != null) data.putExtras(request);
		shadowOf(main).receiveResult(request, resultCode, data);
	}

	@Test
	public void googleSignInLogsInAndALaterInitSignsInSilently() throws Exception {
		game(INIT);
		// initSDK with no signed-in account sends loginFail at once.
		assertEquals(List.of("\"loginFail\",{}"), events());
		// loginSDK first sends loginOutSuccess; the answered screen then gives loginSuccess with
		// id as open_id and serverAuthCode as code.
		game("{\"type\":\"loginSDK\",\"param\":\"google\"}");
		answerScreen(Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("serverAuthCode", "code1"));
		waitFor(() -> events().size() == 3);
		assertEquals(List.of("\"loginFail\",{}", "\"loginOutSuccess\",{}",
				"\"loginSuccess\",{\"open_id\":\"g1\",\"code\":\"code1\",\"platform\":\"google\"}"), events());
		// A later initSDK finds the signed-in account and repeats loginSuccess without starting a
		// screen.
		game(INIT);
		assertEquals("\"loginSuccess\",{\"open_id\":\"g1\",\"code\":\"code1\",\"platform\":\"google\"}", events().get(3));
	}

	@Test
	public void failedGoogleSignInShowsItsStatusAndFails() throws Exception {
		game("{\"type\":\"loginSDK\",\"param\":\"google\"}");
		// The status code 7 of the canceled sign-in shows in the alert text before loginFail.
		answerScreen(Activity.RESULT_CANCELED, new Intent().putExtra("statusCode", 7));
		waitFor(() -> events().size() == 3);
		assertEquals(List.of("\"loginOutSuccess\",{}", "\"showAlert\",{\"msg\":\"Google登录失败:7\"}", "\"loginFail\",{}"), events());
	}

	@Test
	public void facebookLoginCancelFailsThenSuccessKeepsTheTokenForInit() throws Exception {
		game("{\"type\":\"loginSDK\",\"param\":\"facebook\"}");
		// A cancel with no data gives loginFail; the second login sends the access token as code
		// and user_id as open_id, and the next initSDK repeats that event from the kept token.
		answerScreen(Activity.RESULT_CANCELED, null);
		game("{\"type\":\"loginSDK\",\"param\":\"facebook\"}");
		answerScreen(Activity.RESULT_OK, new Intent().putExtra("access_token", "fbtoken").putExtra("user_id", "fb1"));
		game(INIT);
		String facebook = "\"loginSuccess\",{\"code\":\"fbtoken\",\"open_id\":\"fb1\",\"platform\":\"facebook\"}";
		assertEquals(List.of("\"loginOutSuccess\",{}", "\"loginFail\",{}", "\"loginOutSuccess\",{}", facebook, facebook), events());
	}

	@Test
	public void rechargePaidIsReportedAndConsumedUnpaidAndBadIdsFail() throws Exception {
		// The first flow makes the purchase, giving paySuccess with its orderId and then
		// rechargeSuccss with the purchase JSON and signature; the second flow is canceled and
		// gives rechargeFail, and the non-numeric id gives an alert and rechargeFail.
		BillingClient.setPurchaseToMake(new Purchase(PURCHASE, "sig1"));
		game("{\"type\":\"rechargeSDK\",\"param\":{\"id\":1001}}");
		waitFor(() -> events().size() == 2);
		game("{\"type\":\"rechargeSDK\",\"param\":{\"id\":1001}}");
		game("{\"type\":\"rechargeSDK\",\"param\":{\"id\":\"x\"}}");
		assertEquals(List.of("\"paySuccess\",{\"orderId\":\"GPA.1\"}",
				"\"rechargeSuccss\",{\"purchase\":" + PURCHASE + ",\"signature\":\"sig1\"}",
				"\"rechargeFail\",{}", "\"showAlert\",{\"msg\":\"充值失败：analysis data fail\"}", "\"rechargeFail\",{}"), events());
	}

	@Test
	public void queryPurchasesRecoversAnUnconsumedPurchaseWithoutPaySuccess() throws Exception {
		// The owned purchase is reported as rechargeSuccss without paySuccess; owned purchases
		// leave BillingClient's list once consumed, so the second query adds no event.
		BillingClient.addOwnedPurchase(new Purchase(PURCHASE, "sig1"));
		game("{\"type\":\"queryPurchases\"}");
		waitFor(() -> !events().isEmpty());
		game("{\"type\":\"queryPurchases\"}");
		assertEquals(List.of("\"rechargeSuccss\",{\"purchase\":" + PURCHASE + ",\"signature\":\"sig1\"}"), events());
	}

	@Test
	public void judgeToShopOpensTheStorePage() {
		// isNeedJudgeToShop returns true for google and starts a view of the app's Play Store
		// page.
		assertTrue(JSBridge.isNeedJudgeToShop());
		assertEquals("https://play.google.com/store/apps/details?id=com.layabox.conch5",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
