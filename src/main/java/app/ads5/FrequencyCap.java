/*
 * Limits how often something identified by a key may be shown, both by a total count and by a
 * minimum time since the last show. The count is stored through SharedPrefsHelper under keyPrefix
 * plus the key and reloaded in the constructor. The last shown time lives only in memory, so a
 * fresh instance does not enforce the window until recordShown runs. Set the count and window
 * before calling canShow; a value of zero or below switches that limit off.
 */
package app.ads5;

import android.content.Context;

import app.util.SharedPrefsHelper;

import strings.StringDecoder;

public class FrequencyCap {
    private final String storeName = StringDecoder.decode(new byte[]{}, "");
    private int maxCount = -1;
    private int windowSeconds = -1;
    private long lastShownTime = 0;
    private String key = "";
    private Context context;
    private int count = 0;
    private static String keyPrefix = StringDecoder.decode(new byte[]{}, "");

    public FrequencyCap(Context context, String key) {
        this.context = context;
        this.key = key;
        this.count = SharedPrefsHelper.getInt(this.context, getStorageKey(), 0);
    }

    private void save() {
        SharedPrefsHelper.putInt(this.context, getStorageKey(), this.count);
    }

    private boolean isLimitReached() {
        long now = System.currentTimeMillis();
        // The window is given in seconds and compared in milliseconds, and 1000L makes the product
        // a long so large windows do not overflow int. With windowSeconds 30, a show 20000 ms ago
        // still blocks, while one 31000 ms ago does not.
        boolean limitDuration = windowSeconds > 0 && (now - lastShownTime) <= windowSeconds * 1000L;
        boolean limitCount = maxCount > 0 && count >= maxCount;

        boolean limitReached = limitDuration || limitCount;
        // The message is built but never logged.
        StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, "")).append(key)
                .append(StringDecoder.decode(new byte[]{}, "")).append(limitReached)
                .append(StringDecoder.decode(new byte[]{}, "")).append(now - lastShownTime)
                .append(StringDecoder.decode(new byte[]{}, "")).append(windowSeconds)
                .append(StringDecoder.decode(new byte[]{}, "")).append(count)
                .append(StringDecoder.decode(new byte[]{}, "")).append(maxCount);
        return limitReached;
    }

    private String getStorageKey() {
        return keyPrefix + key;
    }

    public void setWindowSeconds(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public void reset() {
        count = 0;
        save();
    }

    public void recordShown() {
        // The count only grows here and is saved at once; reset is what brings it back to zero.
        count++;
        lastShownTime = System.currentTimeMillis();
        save();
    }

    public boolean canShow() {
        return !isLimitReached();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    // The names AdFacade sets the caps by: the limit is the count, the weight the window.
    public void setLimit(int maxCount) {
        setMaxCount(maxCount);
    }

    public void setWeight(int windowSeconds) {
        setWindowSeconds(windowSeconds);
    }
}
