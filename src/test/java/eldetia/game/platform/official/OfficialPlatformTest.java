/*
 * Feeds SMS broadcasts to the official platform and checks that only a standalone run of exactly
 * the code length, such as 123456, reaches the game as receiveCode.
 */
package eldetia.game.platform.official;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.internal.telephony.gsm.SmsMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import eldetia.autoupdateversion.ShellTestBase;

public class OfficialPlatformTest extends ShellTestBase {
	private static void receiveSms(String text) {
		// The pdu is the message with one zero byte in front; in the 3gpp format the first byte
		// gives the length of the service-centre address, here none.
		byte[] message = SmsMessage.getDeliverPdu(null, "10086", text, System.currentTimeMillis()).encodedMessage;
		byte[] pdu = new byte[message.length + 1];
		System.arraycopy(message, 0, pdu, 1, message.length);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new byte[][] {pdu}).putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smsLoginCodeReachesTheGameAndOtherNumbersDoNot() throws Exception {
		startGame("official");
		// Neither the five-digit 10086 nor the seven-digit 1234567 is a run of exactly the code
		// length, so no receiveCode is sent.
		receiveSms("Call 10086 or 1234567");
		assertFalse(engineGot("receiveCode"));
		receiveSms("Your code is 123456");
		assertTrue(engineGot("\"receiveCode\",{\"code\":\"123456\"}"));
	}
}
