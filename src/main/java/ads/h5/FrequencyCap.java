/*
 * Limits how often a placement may be shown, by a minimum interval between shows and a maximum
 * show count. The count is stored through AppUtils under a key built from a shared prefix plus the
 * placement; it is loaded in the constructor and written back on every recordShow or reset. The
 * last show time lives only in memory, so each new instance starts with no interval in effect.
 * Callers check canShow before showing and call recordShow after.
 */
package ads.h5;

import android.content.Context;

import app.splash.AppUtils;
import strings.StringDecoder;

public class FrequencyCap  {
    private final String tag = StringDecoder.decode(new byte[]{}, "");
    private static String keyPrefix = "";
    private Context context;
    /**
     * A value of zero or less, like the -1 default, turns this limit off; the same holds for
     * intervalSeconds.
     */
    private int maxShows = -1;
    private long intervalSeconds = -1;
    private int showCount = 0;
    private long lastShownTime = 0;
    private String placement = "";

    static {
        keyPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    public FrequencyCap(Context c, String placement){
        this.context=c;
        this.placement = placement;
        showCount = AppUtils.getInt(c, storageKey(),0);
    }
    private void saveCount(){
        AppUtils.putInt(context,  storageKey(),showCount);
    }
    private String storageKey(){
        return keyPrefix + placement;
    }
    // Capped when shown again too soon or when the show limit is reached
    private boolean isCapped()  {
        long now  = System.currentTimeMillis();
        // Example: intervalSeconds 30 and a show 20000 ms ago gives 20000 <= 30000, so it is
        // capped. With lastShownTime still 0 the gap is the whole epoch time, so the first check
        // always passes when a positive interval is set.
        boolean timingOut = (intervalSeconds>0) && (now - lastShownTime ) <= intervalSeconds *1000;
        boolean countOut = (maxShows>0) && showCount >= maxShows;

        boolean result = timingOut || countOut;
        String log = StringDecoder.decode(new byte[]{}, "") + placement+
        StringDecoder.decode(new byte[]{}, "") + result +
        StringDecoder.decode(new byte[]{}, "")+ (now - lastShownTime) +
        StringDecoder.decode(new byte[]{}, "") + intervalSeconds +
        StringDecoder.decode(new byte[]{}, "")+showCount+
        StringDecoder.decode(new byte[]{}, "")+maxShows;

        return result;
    }
    public boolean canShow(){
        return !isCapped();
    }
    public void setIntervalSeconds(int seconds){
        this.intervalSeconds = seconds;
    }
    public void setMaxShows(int count){
        this.maxShows = count;
    }
    public void reset(){
        showCount = 0;
        saveCount();
    }
    public void recordShow()  {
        showCount++;
        lastShownTime = System.currentTimeMillis();
        saveCount();
    }
}
