package od;

import android.app.Activity;
import android.view.ViewGroup;

/** The view where the app's overlays go: the game activity's container, set when it starts. */
public class ViewTargetHelper {

    private static final ViewTargetHelper instance = new ViewTargetHelper();
    private Activity activity;
    private ViewGroup container;

    public static ViewTargetHelper getInstance() {
        return instance;
    }

    public void attach(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
}
