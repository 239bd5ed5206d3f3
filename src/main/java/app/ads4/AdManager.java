/*
 * Keeps an ordered list of full-screen reward ad adapters built from JSON or map configuration,
 * and decides which of them to show. Every adapter receives one shared internal listener, which
 * forwards events to the callback given to setCallback. When an ad closes, that listener also
 * resets all adapters if the latest show set needsReload. Both loaders replace the list and fall
 * back to a single FenreriaRewardAdapter on empty input or on an exception outside the per-record
 * parsing. show takes the first adapter that can show and may reset them all; when the list is
 * empty, show and isAvailable defer to FenreRiaManager.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ads4.FenreRiaManager;
import app.ads7.FullscreenAd;
import app.ads7.FullscreenListener;
import ads2.FenreriaRewardAdapter;
import ads2.RewardAdapter;
import ads2.RxRewardAdapter;
import settings.AppSettings;
import strings.StringDecoder;

public class AdManager {
    /**
     * Created on the first getInstance call.
     */
    private static AdManager instance;
    private final String key = StringDecoder.decode(new byte[]{}, "");

    private boolean isEnabled() {
        return AppSettings.isDebugMode();
    }

    /**
     * listener is the internal relay handed to every adapter; callback is the outside receiver,
     * which may be null.
     */
    private FullscreenListener listener = null, callback = null;

    /**
     * Order sets priority: show and isAvailable scan from the front, so earlier configuration
     * records win.
     */
    private List<FullscreenAd> items = null;

    /**
     * Set by show when a fallback case was hit, and read when an ad closes.
     */
    private boolean needsReload = false;

    public static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Does nothing unless the most recent show set needsReload and there are items.
     */
    private void refreshItems() {
        if(needsReload && items != null && items.size() > 0) {
            for (int index = 0; index < items.size(); index++) {
                items.get(index).reset();
            }
        }
    }

    /**
     * The relay fetches the callback on each event, so setCallback may be called at any time.
     */
    private AdManager() {
        items = new ArrayList<>();
        listener = new FullscreenListener() {
            @Override
            public void onAdLoaded(FullscreenAd item) {
                if (getCallback() != null) {
                    getCallback().onAdLoaded(item);
                }
            }

            @Override
            public void onAdShown(FullscreenAd item) {
                if (getCallback() != null) {
                    getCallback().onAdShown(item);
                }
            }

            @Override
            public void onAdClicked(FullscreenAd item) {
                if (getCallback() != null) {
                    getCallback().onAdClicked(item);
                }
            }

            @Override
            public void onAdClosed(FullscreenAd item) {
                if (getCallback() != null) {
                    getCallback().onAdClosed(item);
                }
                // The callback hears of the close first; only then are the items reset.
                refreshItems();
            }

            @Override
            public void onRewarded(FullscreenAd item) {
                if (getCallback() != null) {
                    getCallback().onRewarded(item);
                }
            }
        };
    }

    /**
     * Replaces the list with the single fallback adapter; unlike the loaders, it never resets it,
     * even in debug mode.
     */
    public void loadDefaults() {
        items.clear();
        FullscreenAd fallback = new FenreriaRewardAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
        fallback.setListener(listener);
        items.add(fallback);
    }

    public void setCallback(FullscreenListener listener) {
        callback = listener;
    }

    public FullscreenListener getCallback() {
        return callback;
    }

    /**
     * The list is cleared before the records are parsed, so if no record type matches, the list
     * ends up empty and show and isAvailable use FenreRiaManager instead.
     */
    public void loadFromJson(JSONArray sequence) {
        String version = StringDecoder.decode(new byte[]{}, "");
        try {
            if (sequence != null && sequence.length() > 0) {
                items.clear();
                for (int index = 0; index < sequence.length(); index++) {
                    // A non-object entry gives null here; the following opt call throws into the
                    // inner catch, so type keeps its default and cap and weight are -1.
                    JSONObject record = sequence.optJSONObject(index);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int cap = -1, weight = -1;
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
                                // For example, "5" gives 5 and "2.7" gives 2; a value that is not
                                // a number leaves -1.
                                double num = Double.parseDouble(str);
                                cap = (int)num;
                            } catch (Exception ignore) {
                            }
                        }

                        String objWeight = StringDecoder.decode(new byte[]{}, "");
                        value = record.opt(objWeight);
                        if(value != null) {
                            String str = value.toString();
                            try {
                                double num = Double.parseDouble(str);
                                weight = (int) num;
                            } catch (Exception ignore) {
                            }
                        }
                        // The assembled text is never used
                        try {
                            String sql = StringDecoder.decode(new byte[]{}, "");
                            sql += type;
                            sql += StringDecoder.decode(new byte[]{}, "");
                            sql += cap;
                            sql += StringDecoder.decode(new byte[]{}, "");
                            sql += weight;
                        } catch (Exception ignore) {
                        }
                    } catch (Exception error) {
                        // Both numbers go back to -1 so that a half-parsed record does not mix in
                        // parsed values.
                        cap = -1;
                        weight = -1;
                    }
                    String key = StringDecoder.decode(new byte[]{}, "");
                    // The type picks the adapter class; each adapter gets its limit, its weight
                    // and the shared listener, and records of any other type are skipped.
                    if(TextUtils.equals(type, key)) {
                        FenreriaRewardAdapter item = new FenreriaRewardAdapter(AppSettings.getContext(), type);
                        item.setLimit(cap);
                        item.setWeight(weight);
                        item.setListener(listener);
                        items.add(item);
                    } else {
                        key = StringDecoder.decode(new byte[]{}, "");
                        if (TextUtils.equals(type, key)) {
                            RxRewardAdapter item = new RxRewardAdapter(AppSettings.getContext(), type);
                            item.setLimit(cap);
                            item.setWeight(weight);
                            item.setListener(listener);
                            items.add(item);
                        } else {
                            key = StringDecoder.decode(new byte[]{}, "");
                            if (TextUtils.equals(type, key)) {
                                RewardAdapter item = new RewardAdapter(AppSettings.getContext(), type);
                                item.setLimit(cap);
                                item.setWeight(weight);
                                item.setListener(listener);
                                items.add(item);
                            }
                        }
                    }
                }
            } else {
                // Null or empty input gives the single default adapter.
                items.clear();
                FullscreenAd item = new FenreriaRewardAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(listener);
                items.add(item);
            }
        } catch (Exception exc) {
            // This catch is reached only by exceptions outside the per-record try, such as one
            // from an adapter constructor, and it discards any adapters already built.
            items.clear();
            FullscreenAd item = new FenreriaRewardAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
            item.setListener(listener);
            items.add(item);
        }
        // In debug mode every adapter is reset, including the fallback adapter.
        if (this.isEnabled()) {
            if (items != null && items.size() > 0) {
                for (int index = 0; index < items.size(); index++) {
                    items.get(index).reset();
                }
            }
        }
    }

    /**
     * Works like loadFromJson but reads from maps, so lookups use get instead of opt.
     */
    public void loadFromList(final List<Map<String, Object>> sequence) {
        String version = StringDecoder.decode(new byte[]{}, "");
        try {
            if (sequence != null && sequence.size() > 0) {
                items.clear();
                for (int index = 0; index < sequence.size(); index++) {
                    Map<String, Object> record = sequence.get(index);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int cap = -1, weight = -1;
                    try {
                        String objType = StringDecoder.decode(new byte[]{}, "");
                        // An absent key sets type to null, and a value that is not a String throws
                        // ClassCastException into the inner catch.
                        type = (String)record.get(objType);

                        String objCap = StringDecoder.decode(new byte[]{}, "");
                        Object value = record.get(objCap);
                        if(value != null) {
                            String str = value.toString();
                            try {
                                double num = Double.parseDouble(str);
                                cap = (int)num;
                            } catch (Exception ignore) {
                            }
                        }

                        String objWeight = StringDecoder.decode(new byte[]{}, "");
                        value = record.get(objWeight);
                        if(value != null) {
                            String str = value.toString();
                            try {
                                double num = Double.parseDouble(str);
                                weight = (int) num;
                            } catch (Exception ignore) {
                            }
                        }
                        // The assembled text is never used
                        try {
                            String sql = StringDecoder.decode(new byte[]{}, "");
                            sql += type;
                            sql += StringDecoder.decode(new byte[]{}, "");
                            sql += cap;
                            sql += StringDecoder.decode(new byte[]{}, "");
                            sql += weight;
                        } catch (Exception ignore) {
                        }
                    } catch (Exception error) {
                        // Unlike loadFromJson, only weight is reset here; a cap parsed before the
                        // exception is kept.
                        weight = -1;
                    }
                    String key = StringDecoder.decode(new byte[]{}, "");
                    if(TextUtils.equals(type, key)) {
                        FenreriaRewardAdapter item = new FenreriaRewardAdapter(AppSettings.getContext(), type);
                        item.setLimit(cap);
                        item.setWeight(weight);
                        item.setListener(listener);
                        items.add(item);
                    } else {
                        key = StringDecoder.decode(new byte[]{}, "");
                        if (TextUtils.equals(type, key)) {
                            RxRewardAdapter item = new RxRewardAdapter(AppSettings.getContext(), type);
                            item.setLimit(cap);
                            item.setWeight(weight);
                            item.setListener(listener);
                            items.add(item);
                        } else {
                            key = StringDecoder.decode(new byte[]{}, "");
                            if (TextUtils.equals(type, key)) {
                                RewardAdapter item = new RewardAdapter(AppSettings.getContext(), type);
                                item.setLimit(cap);
                                item.setWeight(weight);
                                item.setListener(listener);
                                items.add(item);
                            }
                        }
                    }
                }
            } else {
                items.clear();
                FullscreenAd item = new FenreriaRewardAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
                item.setListener(listener);
                items.add(item);
            }
        } catch (Exception exc) {
            items.clear();
            FullscreenAd item = new FenreriaRewardAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
            item.setListener(listener);
            items.add(item);
        }
        if (this.isEnabled()) {
            if (items != null && items.size() > 0) {
                for (int index = 0; index < items.size(); index++) {
                    items.get(index).reset();
                }
            }
        }
    }

    /**
     * The key argument is not used; the result is true as soon as any item reports isLoaded, and
     * with an empty list FenreRiaManager decides.
     */
    public boolean isAvailable(String key) {
        boolean success = false;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                success = items.get(i).isLoaded();
                if (success) {
                    break;
                }
            }
        } else {
            FenreRiaManager manager = FenreRiaManager.getInstance();
            success = manager.checkRewardedReady();
        }
        return success;
    }

    /**
     * Example with three items: item 0 cannot show and is not capped, so fallback becomes true;
     * item 1 can show, so it is shown and the loop stops. Because fallback is true, every item is
     * then reset and flagged, and needsReload makes the next close reset them again.
     */
    public void show(Activity activity, String key) {
        boolean displayed = false;
        boolean fallback = false;
        if (items != null && items.size() > 0) {
            int totalItems = items.size();
            for (int i = 0; i < totalItems; i++) {
                FullscreenAd item = items.get(i);
                boolean loaded = item.canShow();
                if (loaded) {
                    // Being near its cap matters only for the last item, which has nothing behind
                    // it.
                    if (item.isNearCap() && i == totalItems - 1) {
                        fallback = true;
                    }

                    item.show(activity, key);

                    displayed = true;
                    break;
                } else {
                    // A capped item that is not last is passed over quietly, while a failure for
                    // any other reason triggers fallback.
                    if (item.isCapped()) {
                        if (i == totalItems - 1) {
                            fallback = true;
                        }
                    } else {
                        fallback = true;
                    }
                }
            }
            if (!displayed) {
                String log = StringDecoder.decode(new byte[]{}, "");
            }
            // Cleared on every show, so only the latest show decides whether the next close resets
            // the items.
            needsReload = false;
            if (fallback) {
                needsReload = true;
                // The reset happens right away, and setResetPending marks each item in addition.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).reset();
                    items.get(i).setResetPending(true);
                }
            }
            // Returning here means that FenreRiaManager is never asked when items exist but none
            // could show.
            return;
        }
        // No configured units: let the FenreRia manager show its own ad
        FenreRiaManager.getInstance().showRewardedAd();
    }
}
