/*
 * Tracks display counts for one ad unit against optional caps and decides whether a loaded ad may
 * be shown. The click count is persisted through SharedPrefsHelper under prefKeyPrefix plus the ad
 * unit id, so it carries over to new instances for the same unit. The impression count, last shown
 * time and pending-reset flag live only in memory. Subclasses supply isLoaded, isAvailable and
 * getActivity, and canShow combines isLoaded with isLimitReached. markShown and onShow store the
 * current time under a separate stats key built from the placement.
 */
package app.ads5;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppHolder;

import app.util.SharedPrefsHelper;

import strings.StringDecoder;

public abstract class AdTracker {
    private static String prefKeyPrefix = StringDecoder.decode(new byte[]{}, "");
    public static String statsPrefix = StringDecoder.decode(new byte[]{}, "");
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * A cap of zero or below disables that limit, so the -1 default leaves both caps off until a
     * setter is called.
     */
    private int maxClicks = -1;
    private int maxImpressions = -1;
    private long lastShownTime = 0;
    private String adUnitId = "";
    private String placement = "";
    private boolean pendingReset = false;
    private Context context;
    private int clickCount = 0;
    private int impressionCount = 0;

    public AdTracker(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        // Restores the click count saved for this ad unit, or 0 if none is stored, so counting
        // continues from earlier instances.
        this.clickCount = SharedPrefsHelper.getInt(this.context, getPrefKey(), 0);
    }

    private void save() {
        SharedPrefsHelper.putInt(this.context, getPrefKey(), this.clickCount);
    }

    private String getPrefKey() {
        return prefKeyPrefix + this.adUnitId;
    }

    abstract public boolean isAvailable();

    public void setMaxImpressions(int maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    public void setMaxClicks(int maxClicks) {
        this.maxClicks = maxClicks;
    }

    abstract public boolean isLoaded();

    public boolean canShow() {
        return isLoaded() && !isLimitReached();
    }

    abstract public Activity getActivity();

    public boolean isNearImpressionLimit() {
        // True one step before a cap is hit: with maxImpressions 3 it turns true at
        // impressionCount 2, while isLimitReached waits until 3.
        boolean limitReached = (maxImpressions > 0 && impressionCount >= maxImpressions - 1)
                || (maxClicks > 0 && clickCount >= maxClicks - 1);
        // The message is built but never logged.
        StringBuilder append = new StringBuilder().append(adUnitId).append(StringDecoder.decode(new byte[]{}, "")).append(limitReached);
        return limitReached;
    }

    public void reset() {
        impressionCount = 0;
        this.clickCount = 0;
        // Only the click count is persisted, so saving here also clears the stored value.
        save();
    }

    public String getPlacement() {
        return this.placement;
    }

    public void recordImpression() {
        this.impressionCount++;
        this.clickCount++;
        lastShownTime = System.currentTimeMillis();

        // A reset requested through setPendingReset is applied after this impression is counted,
        // so the impression count restarts at zero and the request is consumed.
        if (pendingReset) {
            resetImpressions();
            pendingReset = false;
        }
        // Persists the click count so a new tracker for the same ad unit resumes from it.
        save();
    }

    public boolean isLimitReached() {
        long now = System.currentTimeMillis();
        // Either cap alone blocks showing: with maxClicks 5 and clickCount 5 this is true even
        // when impressions are uncapped.
        boolean limitReached = ((maxClicks > 0 && this.clickCount >= maxClicks) || (maxImpressions > 0 && impressionCount >= maxImpressions));
        // The message is built but never logged.
        StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, "")).append(adUnitId).append(StringDecoder.decode(new byte[]{}, "")).append(limitReached).append(StringDecoder.decode(new byte[]{}, "")).append(now - lastShownTime).append(StringDecoder.decode(new byte[]{}, "")).append(this.clickCount).append(StringDecoder.decode(new byte[]{}, "")).append(maxClicks).append(StringDecoder.decode(new byte[]{}, "")).append(impressionCount).append(StringDecoder.decode(new byte[]{}, "")).append(maxImpressions);
        return limitReached;
    }

    public void resetImpressions() {
        this.impressionCount = 0;
    }

    public String getStatsKey() {
        // The key depends on placement, so setPlacement should run before markShown or onShow;
        // with the default empty placement the key is statsPrefix alone.
        return statsPrefix + this.placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void markShown() {
        // Uses the application context from AppHolder rather than the tracker's own context, and
        // stores epoch milliseconds.
        SharedPrefsHelper.putLong(AppHolder.getApplication(), getStatsKey(), System.currentTimeMillis());
    }

    public void setPendingReset(boolean pending) {
        this.pendingReset = pending;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public void onShow(Activity activity, int width, int height, int x, int y) {
        // The activity and geometry arguments are not used; this stores the same timestamp as
        // markShown.
        SharedPrefsHelper.putLong(AppHolder.getApplication(), getStatsKey(), System.currentTimeMillis());
    }
}
