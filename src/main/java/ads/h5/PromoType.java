/*
 * String constants naming promotion event kinds and action types, so callers compare against one
 * spelling. NONE is the empty string.
 */
package ads.h5;

public class PromoType {
    public static final String IMPRESSION = "impression";
    public static final String CLICK = "click";
    public static final String REWARDED = "rewarded";
    public static final String REWARDED_CLICK = "rewardedClick";
    public static final String NONE = "";
    public static final String STORE = "store";
    public static final String URL = "url";
    public static final String BOX = "box";
    public static final String APP_LUCK = "appluck";
}
