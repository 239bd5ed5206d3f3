package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.RewardedAdLoader;
import app.util.AppState;
import strings.StringDecoder;

public class a {

    private static final a h;
    private static String g = StringDecoder.decode(new byte[]{}, "");
    public static String i = "";
    private String a_4 = "";
    private RewardedAdLoader b;
    private int c_4 = 0;
    private long d = 0;
    private AdListener e = null;
    private final Runnable f = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (b != null) {
                b.loadAd();
            }
        }
    };

    static {
        a manager = new a();
        h = manager;
    }

    private a() {
    }

    public static a c() {
        return h;
    }

    public a b(String id) {
        if (TextUtils.isEmpty(id)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        if (TextUtils.equals(id, a_4)) {
            StringDecoder.decode(new byte[]{}, "");
            return this;
        }
        a_4 = id;
        StringDecoder.decode(new byte[]{}, "");
        b(AppState.getActivity());
        return this;
    }

    public a a(Activity activity) {
        b(activity);
        return this;
    }

    public boolean c(String placement) {
        if (b == null) {
            return false;
        }
        boolean isReady = b.isReady();
        if (isReady) {
            return true;
        }
        if (d <= 0 || System.currentTimeMillis() - d <= 45000) {
            return false;
        }
        d = 0L;
        b.loadAd();
        return false;
    }

    public void a(Activity activity, String placement) {
        if (c(placement)) {
            i = placement;
            b.showAd(activity, placement);
        }
    }

    public a a(AdListener listener) {
        this.e = listener;
        return this;
    }

    public a a(String id) {
        this.a_4 = id;
        return this;
    }

    private void a() {
        if (this.c_4 > 9) {
            this.c_4 = 9;
        }
        int delayMs = (int) (1000 * Math.pow(2.0d, this.c_4));
        AppState.getMainHandler().postDelayed(this.f, delayMs);
        this.c_4++;
    }

    private void b() {
        this.c_4 = 0;
    }

    private void b(Activity activity) {
        try {
            if (TextUtils.isEmpty(this.a_4)) {
                Log.e(g, StringDecoder.decode(new byte[]{}, ""));
            } else if (TextUtils.equals(this.a_4, StringDecoder.decode(new byte[]{}, ""))) {
                Log.e(g, StringDecoder.decode(new byte[]{}, ""));
            } else if (activity != null && !activity.isFinishing()) {
                this.b = RewardedAdLoader.create(this.a_4, activity);
                this.b.setListener(new MaxRewardedAdListener() {
                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdLoaded(MaxAd ad) {
                        if (e != null) {
                            e.onAdLoaded(a.i);
                        }
                        b();
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdDisplayed(MaxAd ad) {
                        d = System.currentTimeMillis();
                        if (e != null) {
                            e.onAdShow(a.i);
                        }
                        b();
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdHidden(MaxAd ad) {
                        d = 0L;
                        if (e != null) {
                            e.onAdHidden(a.i);
                        }
                        b();
                        if (b != null) {
                            b.loadAd();
                        }
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdClicked(MaxAd ad) {
                        if (e != null) {
                            e.onAdClicked(a.i);
                        }
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdLoadFailed(String s, MaxError error) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getMessage());
                        if (e != null) {
                            e.onAdLoadFailed(a.i);
                        }
                        a();
                    }

                    @Override // com.applovin.mediation.MaxAdListener
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                        a();
                    }

                    @Override // com.applovin.mediation.MaxRewardedAdListener
                    public void onRewardedVideoStarted(MaxAd ad) {
                    }

                    @Override // com.applovin.mediation.MaxRewardedAdListener
                    public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
                        if (e != null) {
                            e.onAdRewarded(a.i);
                        }
                    }

                    @Override // com.applovin.mediation.MaxRewardedAdListener
                    public void onRewardedVideoCompleted(MaxAd ad) {
                    }
                });
                b.loadAd();
            } else {
                Log.e(g, StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
