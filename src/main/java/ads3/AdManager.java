package ads3;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.appsflyer.ad.f_2;
import com.appsflyer.ad.g_2;
import com.appsflyer.e_2;
import com.appsflyer.l_2;
import com.appsflyer.m_2;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import adevents.BannerAd;
import app.ads7.BannerListener;
import app.ads7.FullscreenAd;
import app.ads7.FullscreenListener;
import analytics.Tracker;
import app.facade.SdkFacade;
import callbacks.AdEventListener;
import strings.StringDecoder;

public class AdManager {
    private AdEventListener adListener = null;
    private AdEventListener rewardListener = null;
    private AdEventListener loadListener = null;
    private boolean rewardConfigLoaded = false;
    private boolean bannerConfigLoaded = false;
    private boolean interstitialConfigLoaded = false;
    private boolean networkConfigLoaded = false;
    private boolean fallbackRequested = false;
    private static final AdManager INSTANCE = new AdManager();
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    private AdManager() {
    }

    public void applyAdConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        e_2.d(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.rewardConfigLoaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            if (m_2.a() && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                if (json.has(StringDecoder.decode(new byte[]{}, ""))) {
                    JSONArray jArray = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    JSONArray sArr = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                    if (jArray != null && jArray.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        AdManager2.getInstance().loadUnits(jArray);
                        this.rewardConfigLoaded = true;
                    }
                    if (sArr != null && sArr.length() > 0) {
                        StringDecoder.decode(new byte[]{}, "");
                        SdkFacade.loadConfig(sArr);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void applyNetworkConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        e_2.d(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.networkConfigLoaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            if (m_2.a() && json.has(StringDecoder.decode(new byte[]{}, "")) && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray jArray = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                JSONArray sArr = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if (jArray != null && jArray.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    AdManager2.getInstance().loadSlots(jArray);
                    this.networkConfigLoaded = true;
                }
                if (sArr != null && sArr.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    SdkFacade.loadConfigSettings(sArr);
                }
            }
        } catch (Exception e) {
        }
    }

    public void applyBannerConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        e_2.d(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.bannerConfigLoaded) {
            return;
        }
        try {
            JSONObject json = new JSONObject(rawConfig);
            if (m_2.a() && json.has(StringDecoder.decode(new byte[]{}, ""))) {
                JSONArray banners = json.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if (banners != null && banners.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    SdkFacade.queueBatch(banners);
                    this.bannerConfigLoaded = true;
                }
            }
        } catch (Exception e) {
        }
    }

    public void applyInterstitialConfig(String rawConfig) {
        StringDecoder.decode(new byte[]{}, "");
        e_2.d(TAG, StringDecoder.decode(new byte[]{}, "") + rawConfig);
        if (TextUtils.isEmpty(rawConfig) || this.interstitialConfigLoaded) {
            return;
        }
        try {
            if (m_2.a()) {
                JSONArray jArray = new JSONArray(rawConfig);
                if (jArray.length() > 0) {
                    StringDecoder.decode(new byte[]{}, "");
                    SdkFacade.sendBatch(jArray);
                    this.interstitialConfigLoaded = true;
                }
            }
        } catch (Exception e) {
            String str = StringDecoder.decode(new byte[]{}, "") + e.getMessage();
        }
    }

    public boolean canShow(String slot) {
        AdManager2 manager = AdManager2.getInstance();
        return manager.isUnitAvailable(slot) || isLoaded(slot);
    }

    public void showOrLoadAd(String placement) {
        AdManager2 manager = AdManager2.getInstance();
        if (manager.isUnitAvailable(placement)) {
            AdManager2.getInstance().showUnits(g_2.c(), placement);
            return;
        }
        this.fallbackRequested = true;
        AdManager2.getInstance().showSlots(g_2.c(), placement);
    }

    public void setLoadListener(AdEventListener listener) {
        this.loadListener = listener;
    }

    public void setRewardListener(AdEventListener listener) {
        this.rewardListener = listener;
    }

    public void setBannerPosition(int position) {
        com.appsflyer.ad.c.b().a(g_2.c(), position);
    }

    public void setAdListener(AdEventListener listener) {
        this.adListener = listener;
    }

    private void initBanner(Activity activity, ViewGroup container) {
        com.appsflyer.ad.c.b().a(new com.appsflyer.ad.d_2() {
            @Override
            public void a(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdClosed(ad);
                }
            }

            @Override
            public void b(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void c(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdClicked(ad);
                }
            }

            @Override
            public void d(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdFailed(ad);
                }
            }

            @Override
            public void onAdRewarded(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdRewarded(ad);
                }
            }

            @Override
            public void onAdShow(String ad) {
                if (AdManager.this.adListener != null) {
                    AdManager.this.adListener.onAdShow(ad);
                }
            }
        }).a(activity, container);
    }

    private void initRewardedAds(Activity activity) {
        com.appsflyer.ad.a.c().a(activity);
        AdManager2.getInstance().setFullscreenListener(new FullscreenListener() {
            @Override
            public void onAdLoaded(FullscreenAd ad) {
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdLoaded(ad.getPlacement());
                }
            }

            @Override
            public void onAdShown(FullscreenAd ad) {
                AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdShow(ad.getPlacement());
                }
            }

            @Override
            public void onAdClicked(FullscreenAd ad) {
                AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdRewarded(ad.getPlacement());
                }
            }

            @Override
            public void onAdClosed(FullscreenAd ad) {
                if (AdManager.this.loadListener != null) {
                    AdManager.this.loadListener.onAdClosed(ad.getPlacement());
                }
                f_2.e().a();
            }
        });
    }

    private void initInterstitialAds(Activity activity) {
        f_2.e().a(activity);
        AdManager2.getInstance().setBannerListener(new BannerListener() {
            @Override
            public void onBannerLoaded(BannerAd ad) {
                if (AdManager.this.fallbackRequested) {
                    AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                    if (AdManager.this.loadListener != null) {
                        AdManager.this.loadListener.onAdRewarded(ad.getPlacement());
                        AdManager.this.loadListener.onAdClosed(ad.getPlacement());
                    }
                }
                if (AdManager.this.rewardListener != null) {
                    AdManager.this.rewardListener.onAdClosed(ad.getPlacement());
                }
                AdManager.this.updateLastAdTime();
            }

            @Override
            public void onBannerClicked(BannerAd ad) {
                if (AdManager.this.rewardListener != null) {
                    AdManager.this.rewardListener.onAdLoaded(ad.getPlacement());
                }
            }

            @Override
            public void onBannerClosed(BannerAd ad) {
                if (AdManager.this.fallbackRequested) {
                    AdManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad.getNetwork(), ad.getPlacement());
                }
                if (AdManager.this.rewardListener != null) {
                    AdManager.this.rewardListener.onAdShow(ad.getPlacement());
                }
                AdManager.this.updateLastAdTime();
            }
        });
    }

    public void showAdForPlacement(Activity activity, String placement) {
        AdManager2 manager = AdManager2.getInstance();
        if (manager.isUnitAvailable(placement)) {
            AdManager2.getInstance().showUnits(activity, placement);
            return;
        }
        this.fallbackRequested = true;
        AdManager2.getInstance().showSlots(activity, placement);
    }

    public void showOrLoadForActivity(Activity activity, String placement) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
        AdManager2 manager = AdManager2.getInstance();
        if (manager.isUnitAvailable(placement)) {
            AdManager2.getInstance().showUnits(activity, placement);
            return;
        }
        this.fallbackRequested = true;
        AdManager2.getInstance().showSlots(activity, placement);
    }

    public void showAdWithLog(String placement) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, placement);
        AdManager2 manager = AdManager2.getInstance();
        if (manager.isUnitAvailable(placement)) {
            AdManager2.getInstance().showUnits(g_2.c(), placement);
            return;
        }
        this.fallbackRequested = true;
        AdManager2.getInstance().showSlots(g_2.c(), placement);
    }

    public void logAdRequest(String adUnitId) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
    }

    public void loadAd(String slotName) {
        this.fallbackRequested = false;
        AdManager2.getInstance().showSlots(g_2.c(), slotName);
    }

    public void loadAdForActivity(Activity activity, String slotName) {
        this.fallbackRequested = false;
        AdManager2.getInstance().showSlots(activity, slotName);
    }

    public void releaseBanner() {
        com.appsflyer.ad.c.b().a();
    }

    public void initAds(Activity activity, ViewGroup bannerContainer) {
        l_2.d(activity);
        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBanner(activity, bannerContainer);
    }

    public boolean isLoaded(String slotName) {
        AdManager2 manager2 = AdManager2.getInstance();
        return manager2.isSlotAvailable(slotName);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void showBanner(Activity activity, int position) {
        com.appsflyer.ad.c.b().a(activity, position);
    }

    public long getLastAdTime() {
        return this.lastAdTime;
    }

    public void logImpression(String adUnitId) {
        logEvent(StringDecoder.decode(new byte[]{}, ""), null, null, adUnitId);
    }

    private long lastAdTime = 0;

    private void updateLastAdTime() {
        this.lastAdTime = new Date().getTime();
    }

    private void logEvent(String eventName, String unitName, String network, String placement) {
        try {
            JSONObject params = new JSONObject();
            JSONObject sdkTagInfo = new JSONObject();
            sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), eventName);
            if (!TextUtils.isEmpty(unitName)) {
                sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), unitName);
            }
            if (!TextUtils.isEmpty(network)) {
                sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), network);
            }
            if (!TextUtils.isEmpty(placement)) {
                sdkTagInfo.put(StringDecoder.decode(new byte[]{}, ""), placement);
            }
            params.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            params.put(StringDecoder.decode(new byte[]{}, ""), sdkTagInfo);
            Tracker.trackJson(StringDecoder.decode(new byte[]{}, ""), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
