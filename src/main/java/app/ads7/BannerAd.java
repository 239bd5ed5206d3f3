/*
 * Base for banner ads that adds show and load state on top of the FrequencyCap counters. The
 * constructor fixes the placement, and one BannerListener is kept for subclasses to report events
 * through.
 */
package app.ads7;

import android.app.Activity;
import android.content.Context;
import strings.StringDecoder;

public abstract class BannerAd extends FrequencyCap
{

    public BannerAd(Context context, String adUnitId    )
    {
        super (context, adUnitId);
        setPlacement(StringDecoder.decode(new byte[]{}, ""));
    }

    public abstract  void    show(Activity activitiy, String tag);
    public abstract  boolean isLoaded();
    private static String bannerPrefix = StringDecoder.decode(new byte[]{}, "");

    private BannerListener listener;

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * A banner is shown only when the subclass reports it loaded and neither the session nor the
     * total cap is reached.
     */
    public boolean canShow()
    {
        return isLoaded() && !isCapped();
    }

    public BannerListener getListener() {
        return listener;
    }

    /**
     * The persisted total counter for a banner is keyed by a prefix shared by every banner plus
     * its ad unit id, so two banners with the same unit id share one stored total.
     */
    @Override
    String storageKey() {
        return bannerPrefix + adUnitId;
    }
}
