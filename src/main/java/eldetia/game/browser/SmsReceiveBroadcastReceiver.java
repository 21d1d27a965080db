package eldetia.game.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads login codes from incoming SMS: the first run of exactly codeLength digits in the text is
 * sent to the handler as what 1 with the code as obj.
 */
public class SmsReceiveBroadcastReceiver extends BroadcastReceiver {
	private Handler m_h;
	private Pattern m_codePattern;

	public SmsReceiveBroadcastReceiver(Context p_context, Handler p_h, int codeLength) {
		m_h=p_h;
		m_codePattern=Pattern.compile("(?<!\\d)\\d{"+codeLength+"}(?!\\d)");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder text=new StringBuilder();
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			text.append(sms.getMessageBody());
		}
		Matcher m=m_codePattern.matcher(text);
		if (m.find()) {
			m_h.obtainMessage(1, m.group()).sendToTarget();
		}
	}
}
