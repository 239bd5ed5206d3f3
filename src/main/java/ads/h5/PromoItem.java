/*
 * Public-field data holder for one promotion. PromoItemView reads imageUrl and title, and
 * WebPromoView reads url, viewType and durationSeconds. Only url has a default, the empty string.
 */
package ads.h5;

public class PromoItem {
    public String                       actionType;
    public String                       imageUrl;
    public String                       fallbackUrl;
    public String                       url = "";
    public String                       title;
    public String                       overlayKey;
    public String                       viewType;
    public long                         durationSeconds;
    public long                         expireTime;
    public int                          priority;
}
