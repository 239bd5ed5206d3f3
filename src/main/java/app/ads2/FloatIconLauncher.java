package app.ads2;

import android.app.Activity;

public interface FloatIconLauncher {
    void show(Activity activity, String posId, boolean isYsy, int width, int height, int marginX, int marginY);
}
