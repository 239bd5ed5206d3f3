/*
 * Static entry points that post ad requests as Runnables to AppHolder's main handler, so they can
 * be called from any thread. Each posted task passes its activity, ad unit and layout integers
 * unchanged to one method of com.appsflyer.ad.AdManager. showRewardedVideo is the only method that
 * filters: inside its task it checks sampling and the time since the last ad. tryShowAd is the
 * only method that returns a value, and it computes that value on the caller's thread before
 * posting.
 */
package app.ads6;

import android.app.Activity;

import com.appsflyer.AppHolder;

import app.launch.SdkFacade;
import app.splash.AppUtils;
import ads3.AdManager;

import java.util.Date;

public class AdDisplay {

    /**
     * Decoded once when the class loads and shared through getLogTag().
     */
    private static String logTag = strings.StringDecoder.decode(new byte[]{}, "");

    static String getLogTag() {
        return logTag;
    }

    /**
     * The AdManager call runs after this method returns, when the main looper reaches the posted
     * task, so the caller cannot see its outcome.
     */
    public static void showInterstitial(final Activity activity, final String adUnit) {

        String tag = strings.StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().setAdUnitForActivity(activity, adUnit);
            }
        });
    }

    public static void showRewardedVideo(final Activity activity, final String adUnit) {
        String tag = strings.StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Skipped when not sampled or when too little time has passed since the recorded time.
                if (!AppUtils.isSampled(SdkFacade.getInstance().getSpeed())) {
                    AdDisplay.getLogTag();
                    strings.StringDecoder.decode(new byte[]{}, "");
                    return;
                }

                // The elapsed time comes from ads3.AdManager, which is a different class from the
                // com.appsflyer.ad.AdManager used to load the ad below.
                Date now = new Date();
                long diff = now.getTime() - AdManager.getInstance().getLastAdTime();
                // getRatio() is treated as seconds and scaled to milliseconds. For example, a
                // ratio of 30 gives 30000 ms; if the last ad was 12 s ago, diff is 12000, which is
                // below 30000, so the task returns without loading.
                if (diff < SdkFacade.getInstance().getRatio() * 1000f) {
                    AdDisplay.getLogTag();
                    strings.StringDecoder.decode(new byte[]{}, "");
                    return;
                }

                // Reached only when the caller is sampled and the minimum interval has passed.
                com.appsflyer.ad.AdManager.getInstance().loadAdForActivity(activity, adUnit);
            }
        });
    }

    public static void showPopupAd(final Activity activity, final String adUnit, final int mode, final int height, final int width, final int px) {
        String tag = strings.StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The posted call is hideAdAtActivity, with the same six arguments this method
                // received.
                com.appsflyer.ad.AdManager.getInstance().hideAdAtActivity(activity, adUnit, mode, height, width, px);
            }
        });
    }

    public static void showAdById(final Activity activity, final int orientation) {

        String tag = strings.StringDecoder.decode(new byte[]{}, "");
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The integer goes to setAdOrientation unchanged; no ad id is looked up.
                com.appsflyer.ad.AdManager.getInstance().setAdOrientation(activity, orientation);
            }
        });
    }

    public static void showBannerAd(final Activity activity, final String adUnit, final int mode, final int height, final int width, final int px) {

        String tag = strings.StringDecoder.decode(new byte[]{}, "") + adUnit;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().showAdAtActivity(activity, adUnit, mode, height, width, px);
            }
        });
    }

    public static void showFloatingAd(final Activity activity, final String adUnit, final int mode, final int height, final int width, final int px) {
        String tag = strings.StringDecoder.decode(new byte[]{}, "") + adUnit;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.ad.AdManager.getInstance().updateAdAtActivity(activity, adUnit, mode, height, width, px);
            }
        });
    }

    /**
     * setCustomData and isEnabled run synchronously on the caller's thread. prepareAd is posted
     * only when the unit is enabled, so true means preparation was scheduled, not that an ad was
     * shown.
     */
    public static boolean tryShowAd(final Activity activity, final String adUnit) {
        String tag = strings.StringDecoder.decode(new byte[]{}, "");

        com.appsflyer.ad.AdManager.getInstance().setCustomData(adUnit);
        boolean enabled = com.appsflyer.ad.AdManager.getInstance().isEnabled(adUnit);

        if (enabled) {
            AppHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    com.appsflyer.ad.AdManager.getInstance().prepareAd(activity, adUnit);
                }
            });
            return true;
        }
        return false;
    }

    public static void loadBannerAd(final Activity activity, final String adUnit, final int mode, final int height, final int width, final int px) {
        String tag = strings.StringDecoder.decode(new byte[]{}, "") + adUnit;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Uses showAdAtPosition, whereas showBannerAd uses showAdAtActivity, even though
                // both take the same arguments.
                com.appsflyer.ad.AdManager.getInstance().showAdAtPosition(activity, adUnit, mode, height, width, px);
            }
        });
    }

    public static void loadBannerAdSticky(final Activity activity, final String adUnit, final int mode, final int height, final int width, final int px, final boolean check) {
        String tag = strings.StringDecoder.decode(new byte[]{}, "") + adUnit;
        AppHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The extra check flag is forwarded unchanged to the animated variant.
                com.appsflyer.ad.AdManager.getInstance().showAdAtPositionAnimated(activity, adUnit, mode, height, width, px, check);
            }
        });
    }
}
