/*
 * Connects an AdTracker's impression and show bookkeeping to the float-icon ad that the AdManager
 * singleton holds for one slot id. Available means that slot's icon is visible; loaded only asks
 * whether the SDK is initialised. markShown hides the icon after the tracker's own update, and
 * onShow passes the activity plus both the safe-area and full-screen sizes to the manager. The
 * enabled flag is stored and read back, but none of the overrides here consult it.
 */
package app.ads.adapters;

import android.app.Activity;
import android.content.Context;

import app.ads2.AdManager;
import app.ads2.FloatIconLauncher;
import app.ads5.AdTracker;

public class BdFloatIconAdapter extends AdTracker {

    private String slotId;
    private boolean enabled = true;

    public BdFloatIconAdapter(Context context, String prefsKey, String slotId) {
        super(context, prefsKey);
        this.slotId = slotId;
    }

    public void setEnabledAndRefresh(boolean enabled, boolean refreshTimer) {
        // An impression is recorded only when enabling with a timer refresh. The flag is stored
        // afterwards, so an adapter that was disabled still records one on re-enabling, and
        // disabling never records one.
        if (enabled && refreshTimer) {
            recordImpression();
        }
        this.enabled = enabled;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSlotId() {
        return slotId;
    }

    @Override
    public boolean isAvailable() {
        return AdManager.getInstance().isFloatIconVisible(slotId);
    }

    @Override
    public boolean isLoaded() {
        return AdManager.getInstance().isSdkInited();
    }

    @Override
    public void markShown() {
        super.markShown();
        AdManager.getInstance().hideFloatIcon(slotId);
    }

    @Override
    public void onShow(Activity activity, int safeWidth, int safeHeight, int screenWidth, int screenHeight) {
        super.onShow(activity, safeWidth, safeHeight, screenWidth, screenHeight);
        AdManager.getInstance().showFloatAd(activity, slotId, safeWidth, safeHeight, screenWidth, screenHeight);
    }

    @Override
    public Activity getActivity() {
        return AdManager.getInstance().getCurrentActivity();
    }

    public void setListener(FloatIconLauncher listener) {
        AdManager.getInstance().setFloatIconListener(listener);
    }
}
