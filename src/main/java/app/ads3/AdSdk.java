/*
 * Abstract entry point for requesting ads by spot id. The static initialize call hands the context
 * and app id to the underlying ad manager, stores the signature on its config and sets its log
 * level, then returns the one shared implementation. The requestAd overloads are chosen by the
 * listener type passed in.
 */
package app.ads3;

import android.content.Context;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.Map;

import org.json.JSONObject;

public abstract class AdSdk {

  /**
   * Created when the class loads, so it exists before initialize runs, and initialize returns this
   * same object on every call.
   */
  public static final AdSdk INSTANCE = new impl.AdSdkImpl();

  public static AdSdk initialize(Context context, String appId, String appSignature, boolean verboseLogging) {
    InneractiveAdManager.initialize(context, appId);
    IAConfigManager.K.v = appSignature;
    IAlog.a = verboseLogging ? 2 : 5;
    return INSTANCE;
  }

  public abstract void setTestMode(boolean isMediation);

  public abstract void requestAd(String spotId, JSONObject extras, Map<String, String> localExtras, RewardedListener listener);

  public abstract AdRequestInfo getAdManager(String spotId);

  public abstract void requestAd(String spotId, JSONObject extras, Map<String, String> localExtras, NativeAdListener listener);

  public abstract void requestAd(String spotId, JSONObject extras, Map<String, String> localExtras, InterstitialListener listener);

  public abstract boolean isInitialized();

  public abstract AdRequestInfo getAdManager();

  public abstract String getAdRequestUrl(AdRequest adRequest);

  public static String getVersion() {
    return InneractiveAdManager.getVersion();
  }

}
