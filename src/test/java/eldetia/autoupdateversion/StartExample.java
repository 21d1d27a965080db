package eldetia.autoupdateversion;

import android.app.Dialog;
import android.widget.TextView;

import com.layabox.conch5.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example: plays the host's part only. It starts MainActivity against the game
 * server stand-in, agrees to both clause dialogs as a user would, and prints what it saw.
 */
public class StartExample extends ShellTestBase {
	private static void print(Dialog dialog) {
		System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.tv_title)).getText()
				+ " | " + ((TextView) dialog.findViewById(R.id.tv_content)).getText());
	}

	@Test
	public void start() throws Exception {
		startMain();
		Dialog launch = nextDialog(null);
		print(launch);
		click(launch, R.id.tv_cancel);
		Dialog empower = nextDialog(launch);
		print(empower);
		click(empower, R.id.tv_cancel);
		waitFor(() -> engineGot("loadUrl"));
		ShadowLog.getLogsForTag("laya").stream().filter(l -> l.msg.startsWith("engine ")).forEach(l -> System.out.println(l.msg));
	}
}
