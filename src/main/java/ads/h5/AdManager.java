package ads.h5;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.Tracker;
import events.EventCallback;

/**
 * The H5 promo slots by placement, each with its item and show cap, the box pages (sessions) by key,
 * and the slots' reports, sent as PromoType events with the placement and handed to the listener.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private final Map<String, PromoSlot> slots = new HashMap<>();
    private final Map<String, H5AdController> sessions = new HashMap<>();
    private EventCallback listener;

    public static AdManager getInstance() {
        return instance;
    }

    public void setListener(EventCallback listener) {
        this.listener = listener;
    }

    public Map<String, H5AdController> getSessions() {
        return sessions;
    }

    /** Sets the slot's item (PromoItem's fields as JSON) and its cap; a count or interval of 0 or less sets none. */
    public void setPromo(Context context, String placement, String itemJson, int maxShows, int intervalSeconds) {
        PromoSlot slot = slots.get(placement);
        if (slot == null) {
            slot = new PromoSlot();
            slots.put(placement, slot);
        }
        slot.item = com.appsflyer.JsonMapper.getInstance().fromJson(itemJson, PromoItem.class);
        slot.frequency = new FrequencyCap(context, placement);
        slot.frequency.setMaxShows(maxShows);
        slot.frequency.setIntervalSeconds(intervalSeconds);
    }

    /** Sets the box page that items name by this key (PromoItem's fields as JSON). */
    public void setSession(Activity activity, String key, String itemJson) {
        sessions.put(key, new H5AdController(activity, com.appsflyer.JsonMapper.getInstance().fromJson(itemJson, PromoItem.class)));
    }

    /** Shows the slot at x, y, w, h over the activity, or moves it there; false when it has no item or its cap is reached. */
    public boolean show(Activity activity, String placement, int x, int y, int w, int h) {
        PromoSlot slot = slots.get(placement);
        if (slot == null || slot.itemView == null && !slot.frequency.canShow()) {
            return false;
        }
        slot.show(activity, w, h, x, y);
        return true;
    }

    public void hide(String placement) {
        if (slots.containsKey(placement)) slots.get(placement).hide();
    }

    public void pause(String placement) {
        if (slots.containsKey(placement)) slots.get(placement).pauseOverlay();
    }

    public void resume(String placement) {
        if (slots.containsKey(placement)) slots.get(placement).resumeOverlay();
    }

    public void destroy(String placement) {
        if (slots.containsKey(placement)) slots.get(placement).destroyOverlay();
    }

    public void reportImpression(PromoSlot slot) {
        report(PromoType.IMPRESSION, slot);
    }

    public void reportClick(PromoSlot slot) {
        report(PromoType.CLICK, slot);
    }

    /** The box page's reward. */
    public void reportReward(PromoSlot slot) {
        report(PromoType.REWARDED, slot);
    }

    /** The box page's claim. */
    public void reportClaim(PromoSlot slot) {
        report(PromoType.REWARDED_CLICK, slot);
    }

    private void report(String event, PromoSlot slot) {
        for (Map.Entry<String, PromoSlot> entry : slots.entrySet()) {
            if (entry.getValue() != slot) continue;
            Tracker.trackEvent(event, entry.getKey());
            if (listener != null) listener.onEvent(event, entry.getKey());
        }
    }
}
