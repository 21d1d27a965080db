// Stand-in for the HTML5 game engine that the shell hosts: no rendering and no script is run. It
// logs each URL it is asked to load and each script it is asked to run (tag "laya"), so a run or a
// test can read what the game would have been given.
package gameengine;

import android.util.Log;

public class GameEngine {
    public void loadUrl(String url) {
        Log.i("laya", "engine loadUrl " + url);
    }

    public void runScript(String script) {
        Log.i("laya", "engine runScript " + script);
    }
}
