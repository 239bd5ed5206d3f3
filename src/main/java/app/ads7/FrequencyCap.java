/*
 * Counts how often an ad has been shown and answers whether it may be shown again under a
 * per-session cap and a total cap. The total count is read from AppUtils storage in the
 * constructor and written back after every show and on reset. The session count lives only in
 * memory, so it starts at zero for each new instance. Subclasses pick the storage key, and the
 * alias setters at the end map the names adapters use onto the two caps and the label.
 */
package app.ads7;

import android.content.Context;
import app.splash.AppUtils;
import strings.StringDecoder;

public abstract class FrequencyCap
{
    // Session cap ve total cap birlikte tutulur
    // Hangisi önce dolarsa reklam gösterilmez
    // -1 = sınırsız

    private final String keyPrefix = StringDecoder.decode(new byte[]{}, "");

    /**
     * Any value of zero or below disables this cap, because isCapped and isNearCap only test caps
     * greater than zero.
     */
    private int     totalCap      = -1;  // toplam reklam
    private int     sessionCap    = -1;  // session (uygulama açık kalma) içinde kaç gösterilsin

    /**
     * The session count is never persisted, while the total count is loaded from and saved to
     * storage.
     */
    private int     sessionCount = 0;
    private int     totalCount   = 0;


    protected String  adUnitId ="";
    private String tag = "";
    private  String label = "";
    private  String placement = "";
    private Context context;
    private boolean resetPending = false;

    /**
     * adUnitId must be assigned before the storage read, because the subclass storageKey() is
     * called here from the superclass constructor and builds the key from adUnitId.
     */
    public FrequencyCap(Context context, String adUnitId )
    {
        this.context = context;
        this.adUnitId = adUnitId;

        totalCount  = AppUtils.getInt(context,storageKey(), 0);

    }

    private void save()
    {
        AppUtils.putInt(context,storageKey(), totalCount);
    }

    public  void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    protected void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Both counters grow by one per show. With resetPending set, the session count is cleared
     * right after that increment and the flag drops, so only the next show is affected.
     */
    protected void recordShow()
    {
        sessionCount++;
        totalCount++;
        if (resetPending) {
            resetSession();
            resetPending = false;
        }

        save();
    }


    /**
     * Either cap can block on its own. For example, sessionCap 3 with sessionCount 3 gives true
     * even when the total cap is -1.
     */
    public boolean isCapped()
    {

        boolean sessionHit = (sessionCap > 0 && sessionCount >= sessionCap);
        boolean totalHit   = (totalCap   > 0 && totalCount   >= totalCap);

        boolean result = sessionHit || totalHit;

        String out = StringDecoder.decode(new byte[]{}, "") + this.placement
                + StringDecoder.decode(new byte[]{}, "") +
                this.adUnitId +
            StringDecoder.decode(new byte[]{}, "")
                + result
                + StringDecoder.decode(new byte[]{}, "")
                + this.sessionCount
                + StringDecoder.decode(new byte[]{}, "")
                + this.sessionCap
                + StringDecoder.decode(new byte[]{}, "") +
                this.totalCount +
            StringDecoder.decode(new byte[]{}, "")
                        +this.totalCap;

        return result;
    }


    public  void resetSession()
    {
        sessionCount = 0;
    }

    public String  getAdUnitId()
    {
        return  adUnitId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Cap'e 1 kaldı mı?
     */
    public  boolean isNearCap() {
        // This is true one show before the cap. For example, sessionCap 3 and sessionCount 2 give
        // 2 >= 2, which is true, and totalCap 1 is near from a count of 0.
        boolean sessionNear = (sessionCap > 0 && sessionCount >= sessionCap - 1);
        boolean totalNear   = (totalCap   > 0 && totalCount   >= totalCap   - 1);
        boolean res =  (sessionNear || totalNear);
        String out2 = adUnitId + StringDecoder.decode(new byte[]{}, "") + res;
        return res;
    }

    /**
     * Clears both counters and persists the zero total, unlike resetSession, which leaves the
     * stored total alone.
     */
    public void reset()
    {
        sessionCount = 0;
        totalCount = 0;
        save();
    }

    // Toplam sayacın saklandığı anahtar
    abstract String storageKey();

    public void setTotalCap(int cnt)
    {
        totalCap = cnt;
    }

    public void setResetPending(boolean bol)
    {
        resetPending = bol;
    }
    public void setSessionCap(int cnt)
    {
        sessionCap = cnt;
    }

    // The names the adapters and waterfalls call these by.
    public void markShown() { recordShow(); }
    /**
     * setAdsAmount feeds the total cap, while setInterval and setWeight both write the same
     * session cap, so the later call wins.
     */
    public void setAdsAmount(int cnt) { setTotalCap(cnt); }
    public void setInterval(int cnt) { setSessionCap(cnt); }
    public void setWeight(int cnt) { setSessionCap(cnt); }
    public void setAdSource(String source) { setLabel(source); }
    public String getNetwork() { return label; }
    public String getPlacement() { return placement; }

}
