package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import com.applovin.impl.sdk.f.ImpressionPostback;
import com.applovin.impl.sdk.n_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for the AppLovin SDK behind MAX mediation: no network and no ad server. The SDK counts as
 * initialized from its first use (the real one starts itself from the key in the manifest). Its ads
 * (com.applovin.mediation.ads) answer a load as loaded on the main looper, and a show as shown, then
 * closed (a rewarded ad with its reward); each ad shown sends the SDK's impression postback, which is
 * logged, not sent. Each call is logged under the tag "applovin". A test may set {@link #failure}:
 * every load then fails with it.
 */
public class AppLovinSdk {

    public static final String TAG = "applovin";

    public static MaxError failure;

    private static AppLovinSdk instance;

    private final n_2 core = new n_2();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
            Log.i(TAG, "initialized");
        }
        return instance;
    }

    public boolean isInitialized() {
        return true;
    }

    /** The stand-in's own: an ad was shown, so its postback goes out. */
    public void trackImpression(MaxAd ad) {
        core.U().a(new ImpressionPostback(ad, core));
    }
}
