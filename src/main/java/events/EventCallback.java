package events;

/** Told each report of the promo slots (ads.h5.AdManager): the PromoType event and the slot's placement. */
public interface EventCallback {
    void onEvent(String event, String placement);
}
