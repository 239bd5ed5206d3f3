package layaair.game.browser;

import android.util.Log;

/**
 * Stand-in for the engine's script callback (the game's engine is not here): each callback to
 * the script is logged under the tag "script".
 */
public class ExportJavaFunction {

    public static void CallBackToJS(Object callback, String method, Object value) {
        Log.i("script", "callback " + callback + " " + method + " " + value);
    }
}
