/*
 * Passes the MAX ad unit ids from a config map to the banner, interstitial, rewarded and app-open
 * ad singletons. It also keeps a NetOpt flag that update() can change later.
 */
package com.appsflyer;

import android.app.Application;

import java.util.Map;

import com.appsflyer.ad.AppsFlyerAppOpenAd;
import com.appsflyer.ad.BannerAd;
import com.appsflyer.ad.InterstitialAd;

import app.splash.DebugLog;

/** The MAX ad units from the app's settings (ConfigStore's params), and whether NetOpt is on, which update() follows. */
public class DebugFlags {

    private static boolean netOptEnabled;

    /**
     * A key missing from config passes null as that unit's id.
     */
    public static void init(Application app, Map<String, String> config, boolean enableNetOpt) {
        netOptEnabled = enableNetOpt;
        // The banner only stores its id here, without loading. The interstitial and rewarded ads
        // also just store theirs.
        BannerAd.getInstance().setAdUnitIdNoLoad(config.get("max.banner_unit_id"));
        InterstitialAd.getInstance().setAdUnitId(config.get("max.interstitial_unit_id"));
        com.appsflyer.ad.RewardedAd.getInstance().setAdUnitId(config.get("max.rewarded_unit_id"));
        // The app-open ad is initialised with the Application before its unit id is set.
        AppsFlyerAppOpenAd.getInstance().init(app).setUnitId(config.get("max.app_open_unit_id"));
    }

    public static void update(boolean enable) {
        netOptEnabled = enable;
        DebugLog.logDebug("DebugFlags", "netopt " + netOptEnabled);
    }
}
