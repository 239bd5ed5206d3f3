package od;

import android.app.Activity;
import android.view.ViewGroup;

/** The view where the app's overlays go: the game activity's container, handed in when it starts; nothing reads it back. */
public class ViewTargetHelper {

    private static final ViewTargetHelper instance = new ViewTargetHelper();

    public static ViewTargetHelper getInstance() {
        return instance;
    }

    public void attach(Activity activity, ViewGroup container) {
    }
}
