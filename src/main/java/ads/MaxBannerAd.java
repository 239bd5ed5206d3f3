/*
 * Wraps a MAX banner view so the app can attach, load and remove it, while every display, click
 * and paid-revenue callback is also reported through AdRevenueTracker. The constructor installs
 * internal listeners once; they read the optional adViewListener and revenueListener fields at
 * callback time, so those can be set or replaced later. autoRefreshEnabled mirrors whether refresh
 * was last started or stopped, and onAdLoaded uses it with isAttached to stop refreshing while the
 * view has no parent. Call destroy when done; it removes the view from its parent before
 * destroying it.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import strings.StringDecoder;

public class MaxBannerAd {
    private MaxAdView adView;
    /**
     * Starts true and is changed only by startAutoRefresh and pauseAutoRefresh, so it reflects the
     * last refresh call made through this wrapper, not the view's internal state.
     */
    private boolean autoRefreshEnabled;
    private MaxAdViewAdListener adViewListener;
    private MaxAdRevenueListener revenueListener;

    public MaxBannerAd(String adUnitId, Activity activity) {
        this.autoRefreshEnabled = true;
        this.adView = new MaxAdView(adUnitId, activity);
        this.adView.setListener(new MaxAdViewAdListener() {
            public void onAdLoaded(MaxAd ad) {
                // Pause refreshing while detached; resume once attached again.
                if (!MaxBannerAd.this.isAttached()) {
                    MaxBannerAd.this.pauseAutoRefresh();
                } else if (!MaxBannerAd.this.autoRefreshEnabled) {
                    MaxBannerAd.this.startAutoRefresh();
                }
                // Forwarding happens after the refresh adjustment, so the app's listener sees the
                // already paused or resumed state.
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdLoaded(ad);
                }
            }

            public void onAdDisplayed(MaxAd ad) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdDisplayed(ad);
                }
                // The app listener is notified before the report, so an exception thrown by it
                // skips the AdRevenueTracker call for this display.
                AdRevenueTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            public void onAdHidden(MaxAd ad) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdHidden(ad);
                }
            }

            public void onAdClicked(MaxAd ad) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdClicked(ad);
                }
                AdRevenueTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            public void onAdLoadFailed(String s, MaxError maxError) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdLoadFailed(s, maxError);
                }
            }

            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdDisplayFailed(ad, maxError);
                }
            }

            public void onAdExpanded(MaxAd ad) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdExpanded(ad);
                }
            }

            public void onAdCollapsed(MaxAd ad) {
                if (MaxBannerAd.this.adViewListener != null) {
                    MaxBannerAd.this.adViewListener.onAdCollapsed(ad);
                }
            }
        });
        this.adView.setRevenueListener(new MaxAdRevenueListener() {
            public void onAdRevenuePaid(MaxAd ad) {
                if (MaxBannerAd.this.revenueListener != null) {
                    MaxBannerAd.this.revenueListener.onAdRevenuePaid(ad);
                }
                // Revenue is reported for every paid callback, whether or not the app registered
                // its own revenue listener.
                AdRevenueTracker.reportAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    /**
     * Treats the banner as attached only when it has a parent view; any exception from getParent
     * counts as detached.
     */
    private boolean isAttached() {
        if (this.adView != null) {
            try {
                if (this.adView.getParent() != null) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Refresh is stopped first so no new load starts during teardown. The view is then detached
     * from its ViewGroup parent and destroyed, with any failure ignored. The adView field keeps
     * its reference afterwards.
     */
    public void destroy() {
        pauseAutoRefresh();
        if (this.adView != null) {
            try {
                if (this.adView.getParent() != null) {
                    ((ViewGroup) this.adView.getParent()).removeView(this.adView);
                }
                this.adView.destroy();
            } catch (Exception e) {
            }
        }
    }

    public void startAutoRefresh() {
        if (this.adView != null) {
            this.adView.startAutoRefresh();
            this.autoRefreshEnabled = true;
        }
    }

    public void pauseAutoRefresh() {
        if (this.adView != null) {
            this.adView.stopAutoRefresh();
            this.autoRefreshEnabled = false;
        }
    }

    public void setAdViewListener(MaxAdViewAdListener maxAdViewAdListener) {
        this.adViewListener = maxAdViewAdListener;
    }

    public ViewParent getParent() {
        return this.adView.getParent();
    }

    public View getView() {
        return this.adView;
    }

    public void loadAd() {
        if (this.adView != null) {
            this.adView.loadAd();
        }
    }

    public void setRevenueListener(MaxAdRevenueListener maxAdRevenueListener) {
        this.revenueListener = maxAdRevenueListener;
    }

    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating,
     * which rounds to nearest. For example, 320 by 50 dp at density 2.625 gives 840.5 and 131.75,
     * so 840 by 131 pixels. The view must not already have a parent, or addView throws.
     */
    public void addToLayout(FrameLayout frameLayout, int widthDp, int heightDp) {
        float density = frameLayout.getResources().getDisplayMetrics().density;
        frameLayout.addView(this.adView, new FrameLayout.LayoutParams((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f)));
    }

    public void release() {
    }
}
