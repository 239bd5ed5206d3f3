/*
 * Adapts the interactive ad of one slot in the FenreRiaManager singleton to AdTracker. The
 * tracker's own markShown and onShow bookkeeping runs first, then the manager hides or shows that
 * slot. Showing passes the safe-area and full-screen sizes plus a trailing false. Available means
 * the slot's ad is visible, while loaded only checks that the SDK is initialised, so every slot
 * reports the same loaded value.
 */
package app.ads.adapters;

import android.app.Activity;
import android.content.Context;

import ads4.FenreRiaManager;
import ads4.AdLoadCallback;
import app.ads5.AdTracker;

public class FenreriaInteractiveAdapter extends AdTracker {

    private String slotId;
    private boolean enabled = true;

    public FenreriaInteractiveAdapter(Context context, String prefsKey, String slotId) {
        super(context, prefsKey);
        this.slotId = slotId;
    }

    public void setEnabledAndRefresh(boolean enabled, boolean refreshTimer) {
        // Recording needs both flags true. The new enabled value is stored after the impression,
        // so re-enabling an adapter that was disabled still records one.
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
        return FenreRiaManager.getInstance().isAdVisible(slotId);
    }

    @Override
    public boolean isLoaded() {
        return FenreRiaManager.getInstance().isSdkInitialized();
    }

    @Override
    public void markShown() {
        super.markShown();
        FenreRiaManager.getInstance().hideAd(slotId);
    }

    @Override
    public void onShow(Activity activity, int safeWidth, int safeHeight,
                       int screenWidth, int screenHeight) {
        super.onShow(activity, safeWidth, safeHeight, screenWidth, screenHeight);
        FenreRiaManager.getInstance().showAd(activity, slotId, safeWidth, safeHeight,
                screenWidth, screenHeight, false);
    }

    @Override
    public Activity getActivity() {
        return FenreRiaManager.getInstance().getLastActivity();
    }

    public void setListener(AdLoadCallback listener) {
        FenreRiaManager.getInstance().setCallback(listener);
    }
}
