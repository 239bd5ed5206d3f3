/*
 * Routes the app's ad calls to several ad managers and keeps two locally configured units.
 * configureUnits reads unit records from JSON into at most one InterstitialAdapter and one
 * BannerAdapter. The interstitial adapter gates showSpinIcon and openSpin through canShow, and it
 * is told through recordShown when the Spin manager reports an interactive open. registerListeners
 * must run before reward strings from the Spin manager can reach the callback given to
 * setListener. The other placement, icon and ad calls pass straight to their managers with no
 * checks.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import ads4.FenreRiaManager;
import callbacks.Callback;
import com.spin.ok.gp.utils.Error;
import settings.AppSettings;
import spin.bridge.SpinCallback;
import spin.bridge.SpinManager;
import app.ads.adapters.BannerAdapter;
import app.ads.adapters.InterstitialAdapter;
import strings.StringDecoder;

public class AdFacade {

    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final AdFacade instance = new AdFacade();

    public static AdFacade getInstance() {
        return instance;
    }

    private final String key = StringDecoder.decode(new byte[]{}, "");

    /**
     * Both units stay null until configureUnits sees a matching record, and a later matching
     * record replaces the earlier adapter.
     */
    private InterstitialAdapter interstitialUnit = null;
    private BannerAdapter rewardedUnit = null;
    /**
     * May be null; it is read when each event arrives, so calling setListener after
     * registerListeners still takes effect.
     */
    private Callback listener = null;

    /**
     * Ties the post-configuration reset of both units to the debug-mode setting.
     */
    private boolean isEnabled() { return AppSettings.isDebugMode(); }

    public void setListener(Callback callback) {
        listener = callback;
    }

    /**
     * Installs one anonymous callback on the SpinManager singleton; of all its events, only
     * rewards and interactive opens are acted on.
     */
    public void registerListeners() {
        SpinManager.getInstance().setListener(new SpinCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailed(Error error) {
            }

            @Override
            public void onRewards(String s) {
                // The reward string is passed on unchanged, and it is dropped when no listener is
                // set.
                if (listener != null) {
                    listener.onResult(s);
                }
            }

            @Override
            public void onOfferWallOpen(String s) {
            }

            @Override
            public void onOfferWallOpenFailed(String s, Error error) {
            }

            @Override
            public void onOfferWallClose(String s) {
            }

            @Override
            public void onIconReady(String s) {
            }

            @Override
            public void onIconShowFailed(String s, Error error) {
            }

            @Override
            public void onIconLoadFailed(String s, Error error) {
            }

            @Override
            public void onIconClick(String s) {
            }

            @Override
            public void onInteractiveOpen(String s) {
                // Only the interstitial unit is told of an open; with no such unit configured, the
                // event is dropped.
                if (interstitialUnit != null) {
                    interstitialUnit.recordShown();
                }
            }

            @Override
            public void onInteractiveOpenFailed(String s, Error error) {
            }

            @Override
            public void onInteractiveClose(String s) {
            }
        });
    }

    public void loadConfig(JSONArray config) {
        PlacementManager.getInstance().loadConfig(config);
    }

    /**
     * A null or empty array skips parsing but still reaches the debug-mode reset, which then acts
     * on any units kept from earlier calls.
     */
    public void configureUnits(JSONArray units) {
        String version = StringDecoder.decode(new byte[]{}, "");
        if (units != null && units.length() > 0) {
            for (int index = 0; index < units.length(); index++) {
                // optJSONObject gives null for a non-object entry; the following opt call then
                // throws, and the outer catch leaves the defaults for that record.
                JSONObject record = units.optJSONObject(index);
                String type = StringDecoder.decode(new byte[]{}, "");
                // -1 marks a value that was absent or could not be parsed.
                int weight = -1, cap = -1;
                try {
                    String objType = StringDecoder.decode(new byte[]{}, "");
                    Object value = record.opt(objType);
                    if(value != null) {
                        type = value.toString();
                    }

                    String objCap = StringDecoder.decode(new byte[]{}, "");
                    value = record.opt(objCap);
                    if(value != null) {
                        String str = value.toString();
                        try {
                            // Parsing as a double and then truncating accepts decimals: "3.9"
                            // becomes 3 and "-2.5" becomes -2, while text that is not a number
                            // leaves -1.
                            double num = Double.parseDouble(str);
                            weight = (int)num;
                        } catch (Exception ignore) {
                        }
                    }

                    String objWeight = StringDecoder.decode(new byte[]{}, "");
                    value = record.opt(objWeight);
                    if(value != null) {
                        String str = value.toString();
                        try {
                            double num = Double.parseDouble(str);
                            cap = (int)num;
                        } catch (Exception ignore) {
                        }
                    }
                    // The assembled text is never used
                    try {
                        StringBuilder sql = new StringBuilder();
                        sql.append(StringDecoder.decode(new byte[]{}, ""));
                        sql.append(type);
                        sql.append(StringDecoder.decode(new byte[]{}, ""));
                        sql.append(weight);
                        sql.append(StringDecoder.decode(new byte[]{}, ""));
                        sql.append(cap);
                        sql.toString();
                    } catch (Exception ignore) {
                    }
                } catch (Exception error) {
                    // Only cap is reset here; a weight parsed before the exception is kept.
                    cap = -1;
                }
                String key = StringDecoder.decode(new byte[]{}, "");
                // Records of any type other than the two keys below create no unit.
                if(TextUtils.equals(type, key)) {
                    // The adapter is rebuilt from scratch, so any state held by a previous
                    // interstitial unit is discarded.
                    interstitialUnit = new InterstitialAdapter(AppSettings.getContext(), type);
                    interstitialUnit.setWeight(weight);
                    interstitialUnit.setLimit(cap);
                } else {
                    key = StringDecoder.decode(new byte[]{}, "");
                    if(TextUtils.equals(type, key)) {
                        rewardedUnit = new BannerAdapter(AppSettings.getContext(), type);
                        rewardedUnit.setWeight(weight);
                        rewardedUnit.setLimit(cap);
                    }
                }
            }
        }
        // Resetting happens only in debug mode and only for units that exist.
        if (this.isEnabled()) {
            if (interstitialUnit != null) {
                interstitialUnit.reset();
            }
            if (rewardedUnit != null) {
                rewardedUnit.reset();
            }
        }
    }

    /**
     * The three placement calls delegate to the PlacementManager singleton.
     */
    public void showPlacement(Activity activity, String uid, int width, int height, int x, int y) {
        PlacementManager.getInstance().show(activity, uid, width, height, x, y);
    }

    public void hidePlacement(String uid) {
        PlacementManager.getInstance().hideByKey(uid);
    }

    public void loadPlacementIcons(String uid) {
        PlacementManager.getInstance().refreshItem(uid);
    }

    public void removeSpinIcon(String uid) {
        SpinManager.getInstance().removeIcon(uid);
    }

    public boolean isSpinIconReady(String uid) {
        return SpinManager.getInstance().isIconReady(uid);
    }

    public boolean isSpinInteractiveReady(String uid) {
        return SpinManager.getInstance().isInteractiveReady(uid);
    }

    public void loadSpinIcon(String uid) {
        SpinManager.getInstance().loadIcon(uid);
    }

    public void notifySpinPayout(String orderId) {
        SpinManager.getInstance().notifyPayout(orderId);
    }

    /**
     * FenreRia and float-ad calls delegate as well; app.ads2.AdManager is written out in full
     * because app.ads4.AdManager shares this package.
     */
    public void hideFenreriaAd(String uid) {
        FenreRiaManager.getInstance().hideAd(uid);
    }

    public void showFloatAd(Activity activity, String uid, int width, int height, int x, int y) {
        app.ads2.AdManager.getInstance().showFloatAd(activity, uid, width, height, x, y);
    }

    public void hideFloatIcon(String uid) {
        app.ads2.AdManager.getInstance().hideFloatIcon(uid);
    }

    public void showFenreriaAd(Activity activity, String uid, int width, int height, int x, int y, boolean autoRefresh) {
        FenreRiaManager.getInstance().showAd(activity, uid, width, height, x, y, autoRefresh);
    }

    public void onEvent(String key) {
    }

    /**
     * With no interstitial unit the icon is always shown; otherwise a false canShow suppresses it
     * silently, with no callback.
     */
    public void showSpinIcon(Activity activity, String uid, int width, int height, int x, int y) {
        boolean canShow = true;
        if (interstitialUnit != null) {
            canShow = interstitialUnit.canShow();
        }
        if (canShow) {
            SpinManager.getInstance().showIcon(activity, uid, width, height, x, y);
        }
    }

    /**
     * Uses the same canShow gate as showSpinIcon.
     */
    public void openSpin(Activity activity, String uid) {
        boolean canShow = true;
        if (interstitialUnit != null) {
            canShow = interstitialUnit.canShow();
        }
        if (canShow) {
            SpinManager.getInstance().openSpin(activity, uid);
        }
    }

    public void onBannerEvent(Activity activity, String uid, int width, int height, int x, int y) {
    }
}
