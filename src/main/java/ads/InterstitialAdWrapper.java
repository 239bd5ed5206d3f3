/*
 * Each instance owns one MaxInterstitialAd built in the constructor. It passes listener, load,
 * readiness and show calls straight to that ad and keeps no state of its own.
 */
package ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

/** A MAX interstitial ad for one unit, shown over the given activity with a placement. */
public class InterstitialAdWrapper {
    private final MaxInterstitialAd interstitialAd;

    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        this.interstitialAd = new MaxInterstitialAd(adUnitId, activity);
    }

    public void setAdListener(MaxAdListener listener) {
        interstitialAd.setListener(listener);
    }

    public void load() {
        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void showInActivity(Activity activity, String placement) {
        // MAX's showAd takes the placement first and the activity second, the reverse of this
        // method's parameters.
        interstitialAd.showAd(placement, activity);
    }
}
