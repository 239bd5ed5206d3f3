/*
 * Contract for showing a float icon in an activity at a given size and margins.
 */
package app.ads2;

import android.app.Activity;

public interface FloatIconLauncher {
    void show(Activity activity, String posId, boolean available, int width, int height, int marginX, int marginY);
}
