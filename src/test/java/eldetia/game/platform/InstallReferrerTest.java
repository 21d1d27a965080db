/*
 * Checks the install-referrer report after initSDK. With a Play Store package and its referrer
 * service registered in Robolectric, the referrer and Android ID reach the game as one referelUrl
 * event and getedReferelUrl is saved as "1". A second process then sends no event. Without the
 * store no event is sent and the flag reads as an empty string.
 */
package eldetia.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

import eldetia.autoupdateversion.ObjectSaveUtils;
import eldetia.autoupdateversion.ShellTestBase;

public class InstallReferrerTest extends ShellTestBase {
	private static final String INIT = "{\"type\":\"initSDK\"}";

	/** Plays the Play Store's part: installed, with the referrer service bound to this answer. */
	private static void installStore(final String referrer) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		// The store package is installed with a version code, and the service with the bind
		// action, so that a bind for that action resolves to this component.
		store.versionCode = 80837300;
		packages.installPackage(store);
		ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
		packages.addServiceIfNotPresent(service);
		packages.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
		// Binding the service returns this Stub, whose c override answers any request with the
		// referrer and two fixed timestamps.
		shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
			@Override
			public Bundle c(Bundle request) {
				Bundle answer = new Bundle();
				answer.putString("install_referrer", referrer);
				answer.putLong("referrer_click_timestamp_seconds", 1700000000L);
				answer.putLong("install_begin_timestamp_seconds", 1700000100L);
				return answer;
			}
		});
	}

	@Test
	public void referrerReachesTheGameOnceFromTheStore() throws Exception {
		installStore("utm_source=ad1");
		// Android forwards this key from System to Secure; Robolectric does not, so the id goes where the code reads it.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		startGame();
		game(INIT);
		// The event carries the referrer string as url and the Android ID as deviceid.
		assertEquals(List.of("\"referelUrl\",{\"url\":\"utm_source=ad1\",\"deviceid\":\"device1\"}"), events());
		assertEquals("1", ObjectSaveUtils.getInstance().getObject("getedReferelUrl"));

		// The saved flag outlives newProcess, so the second initSDK sends nothing.
		newProcess();
		ShadowLog.clear();
		startGame();
		game(INIT);
		assertTrue(events().isEmpty());
	}

	@Test
	public void withoutAStoreNothingIsSentAndTheFlagStaysUnset() throws Exception {
		startGame();
		game(INIT);
		assertTrue(events().isEmpty());
		// A flag that was never saved reads back as "" rather than null.
		assertEquals("", ObjectSaveUtils.getInstance().getObject("getedReferelUrl"));
	}
}
