/*
 * Base for interstitial and rewarded style ads, with the same cap and load gating as banners. A
 * FullscreenListener receives load, show, click, close and reward events. The constructor sets a
 * fixed placement, and storageKey prefixes the ad unit id with a class-wide string for the
 * persisted total.
 */
package app.ads7;

import android.app.Activity;
import android.content.Context;
import strings.StringDecoder;

public abstract class FullscreenAd extends FrequencyCap
{
    public FullscreenAd(Context context, String adUnitId )
    {
        super(context, adUnitId);
        setPlacement(StringDecoder.decode(new byte[]{}, ""));
    }


    public abstract  void    show(Activity activity, String tag );

    public abstract  boolean isLoaded();
    private static String fullscreenPrefix = StringDecoder.decode(new byte[]{}, "");

    private FullscreenListener listener;

    public void setListener(FullscreenListener listener) {
        this.listener = listener;
    }

    public boolean canShow()
    {
        return isLoaded() && !isCapped();
    }

    public FullscreenListener getListener() {
        return listener;
    }

    /**
     * Returns the same listener reference as getListener.
     */
    public FullscreenListener getListenerRef() {
        return listener;
    }

    // The name the rewarded waterfall sets the total cap by.
    public void setLimit(int cnt) { setTotalCap(cnt); }

    /**
     * The key is a static prefix plus adUnitId. It is used from the FrequencyCap constructor,
     * which works because the static prefix is set at class initialisation and adUnitId is already
     * assigned.
     */
    @Override
    String storageKey() {
        return fullscreenPrefix + adUnitId;
    }
}
