/*
 * Drives one slot's icon in the SpinManager singleton through the AdTracker cycle. Unlike the
 * float-icon and interactive adapters, readiness is checked per slot, loading must be started
 * explicitly with loadIcon, and every show records an impression itself.
 */
package app.ads.adapters;

import android.app.Activity;
import android.content.Context;

import app.ads5.AdTracker;
import spin.bridge.SpinManager;

public class SpinIconAdapter extends AdTracker {

    private String slotId;

    public SpinIconAdapter(Context context, String prefsKey, String slotId) {
        super(context, prefsKey);
        this.slotId = slotId;
    }

    @Override
    public boolean isAvailable() {
        return SpinManager.getInstance().isIconVisible(slotId);
    }

    @Override
    public boolean isLoaded() {
        return SpinManager.getInstance().isIconReady(slotId);
    }

    @Override
    public void markShown() {
        super.markShown();
        SpinManager.getInstance().removeIcon(slotId);
    }

    @Override
    public void onShow(Activity activity, int safeWidth, int safeHeight, int screenWidth, int screenHeight) {
        super.onShow(activity, safeWidth, safeHeight, screenWidth, screenHeight);
        // Recorded after the tracker's onShow bookkeeping but before showIcon runs, so the
        // impression is already counted if drawing the icon throws.
        recordImpression();
        SpinManager.getInstance().showIcon(activity, slotId, safeWidth, safeHeight, screenWidth, screenHeight);
    }

    @Override
    public Activity getActivity() {
        return SpinManager.getInstance().getCurrentActivity();
    }

    public void loadIcon() {
        SpinManager.getInstance().loadIcon(slotId);
    }
}
