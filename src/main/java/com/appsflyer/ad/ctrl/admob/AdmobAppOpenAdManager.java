/*
 * Keeps a single lazily created manager that owns at most one AdmobAppOpenAd. configure reads the
 * ad unit id from a config map and builds a new app-open ad object for it, recycling the previous
 * one first so that only one object stays registered for lifecycle events.
 */
package com.appsflyer.ad.ctrl.admob;

import android.app.Application;
import android.text.TextUtils;

import java.util.Map;

import strings.StringDecoder;

public class AdmobAppOpenAdManager {
    private static AdmobAppOpenAdManager instance;
    private final String adUnitKey = StringDecoder.decode(new byte[] {},
            "");
    private AdmobAppOpenAd openAd = null;

    private AdmobAppOpenAdManager() {

    }

    /**
     * <p>
     * Description: getInstance
     * </p>
     *
     * @return AdmobAppOpenAdManager
     */
    public static AdmobAppOpenAdManager getInstance() {
        if (instance == null) {
            instance = new AdmobAppOpenAdManager();
        }
        return instance;
    }

    /**
     * <p>
     * Description: configure
     * </p>
     *
     * @param context  Application
     * @param adConfig adConfig
     */
    public void configure(Application context, Map<String, String> adConfig) {
        // A null map, an empty id or an id equal to the decoded value all return before recycling,
        // so the current ad object keeps running unchanged.
        if (adConfig != null) {
            String unitId = adConfig.get(StringDecoder.decode(new byte[] {}, ""));
            if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId,
                    StringDecoder.decode(new byte[] {}, ""))) {
                return;
            }
            if (openAd != null) {
                openAd.recycle();
            }
            // The constructor only registers; the first load is requested by showAdIfAvailable at
            // the next app start.
            openAd = new AdmobAppOpenAd(context, unitId);
        }
    }
}
