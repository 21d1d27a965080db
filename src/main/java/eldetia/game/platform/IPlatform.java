/*
 * Declares the calls every store or login SDK integration must answer: commands from the game
 * script, activity results, and launch-dialog and store-redirect decisions.
 */
package eldetia.game.platform;

import android.content.Intent;

import org.json.JSONObject;

public interface IPlatform
{
	public void questPlatformExecute(JSONObject param);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void initPlatform();
	public boolean showLanchDialog();
	public boolean showStorageLanchDialog();
	public boolean isNeedJudgeToShop();
}
