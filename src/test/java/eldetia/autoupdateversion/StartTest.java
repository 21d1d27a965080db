package eldetia.autoupdateversion;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.layabox.conch5.R;

import org.junit.Test;

public class StartTest extends ShellTestBase {
	@Test
	public void firstLaunchShowsLaunchClauseFromServer() throws Exception {
		startMain();
		Dialog launch = nextDialog(null);
		assertEquals("用户协议与隐私保护", ((TextView) launch.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("同意", ((TextView) launch.findViewById(R.id.tv_cancel)).getText().toString());
	}
}
