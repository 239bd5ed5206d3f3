/*
 * Keeps two ordered lists of ad adapters: rewarded units and banner-typed slots. The load methods
 * rebuild them from config and reset them once the SDK has started. A show walks its list for the
 * first adapter that can show; otherwise it uses the first loaded one, then the matching app-wide
 * singleton. When the walk sets pending, every adapter in that list is reset, and a flag lets the
 * next close or load reset them again. Adapter events pass through internal listeners to the
 * listeners set from outside.
 */
package ads3;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.ad.AppRuntime;
import com.appsflyer.ad.InterstitialAd;

import ads2.BdInteractiveAdapter;
import ads2.FenreriaRewardAdapter;
import ads2.InteractiveAdapter;
import ads2.RxRewardAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads7.BannerAd;
import app.ads7.BannerListener;
import app.ads7.FullscreenAd;
import app.ads7.FullscreenListener;

/**
 * The ad networks' adapters that the config lists: the rewarded units (FullscreenAd) and the interactive
 * slots (app.ads7.BannerAd); a show goes to the first that can show, else to MAX's rewarded ad or interstitial.
 */
public class AdapterAds {
    private final String tag = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AdapterAds instance;
    /**
     * Set from outside and may be null; every forward checks for null first.
     */
    private FullscreenListener externalListener;
    /**
     * Attached to every unit this class creates. It forwards events to externalListener and, on
     * close, resets the units when the last show left them pending.
     */
    private FullscreenListener unitListener;
    /**
     * Assigned only in the constructor and afterwards only cleared or refilled, so it is never
     * null; list order is the show priority.
     */
    private List<FullscreenAd> units = null;
    /**
     * Set by showUnits when its walk marked pending and read by refreshUnits; each showUnits call
     * clears it first.
     */
    private boolean unitsPending = false;
    private BannerListener externalSlotListener;
    /**
     * Attached to every slot this class creates; it forwards to externalSlotListener and refreshes
     * the slots after a load.
     */
    private BannerListener slotListener;
    private List<BannerAd> slots = null;
    /**
     * Set by showSlots when its walk marked pending; refreshSlots reads it.
     */
    private boolean slotsPending = false;

    private AdapterAds() {
        // Both lists start empty; adapters appear only after resetAds or a load method.
        units = new ArrayList<FullscreenAd>();
        unitListener = new FullscreenListener() {
            @Override
            public void onAdLoaded(FullscreenAd unit) {
                if(getExternalListener() != null) {
                    getExternalListener().onAdLoaded(unit);
                }
            }

            @Override
            public void onAdShown(FullscreenAd unit) {
                if(getExternalListener() != null) {
                    getExternalListener().onAdShown(unit);
                }
            }

            @Override
            public void onAdClicked(FullscreenAd unit) {
                if(getExternalListener() != null) {
                    getExternalListener().onAdClicked(unit);
                }
            }

            @Override
            public void onRewarded(FullscreenAd unit) {
                if(getExternalListener() != null) {
                    getExternalListener().onRewarded(unit);
                }
            }

            @Override
            public void onAdClosed(FullscreenAd unit) {
                if(getExternalListener() != null) {
                    getExternalListener().onAdClosed(unit);
                }
                // A closed rewarded ad triggers a reset of all units, but only while unitsPending
                // is set.
                refreshUnits();
            }
        };

        slots = new ArrayList<BannerAd>();
        slotListener = new BannerListener() {
            @Override
            public void onBannerLoaded(BannerAd slot) {
                if(getSlotListener() != null) {
                    getSlotListener().onBannerLoaded(slot);
                }

                // Slots are refreshed when one finishes loading, not when one closes as units are.
                refreshSlots();
            }

            @Override
            public void onBannerClicked(BannerAd slot) {
                if(getSlotListener() != null) {
                    getSlotListener().onBannerClicked(slot);
                }
            }

            @Override
            public void onBannerClosed(BannerAd slot) {
                if(getSlotListener() != null) {
                    getSlotListener().onBannerClosed(slot);
                }
            }
        };
    }

    /**
     * Tries each unit in list order and shows the first loaded one. Only load state is checked
     * here, so a unit that canShow turned down may still be shown.
     */
    private void showFallbackUnit(Activity activity, String scene) {
        boolean hasFallback = false;

        if(units != null && units.size() > 0) {
            for(int j = 0; j < units.size(); j++) {
                FullscreenAd fallback = units.get(j);
                if(fallback.isLoaded()) {
                    fallback.show(activity, scene);
                    hasFallback = true;
                    break;
                }
            }
        }

        if(!hasFallback) {
            // With no loaded unit, the RewardedAd singleton shows for the scene.
            com.appsflyer.ad.RewardedAd.getInstance().showAd(activity, scene);
        }
    }

    /**
     * Resets in the load methods run only once AppRuntime reports that the SDK has started.
     */
    private boolean canShowAds() {
        return AppRuntime.isSdkStarted();
    }

    public static AdapterAds getInstance(){
        if (instance == null) {
            instance = new AdapterAds();
        }
        return instance;
    }

    /**
     * Resets every slot only while the last showSlots left slotsPending set; otherwise a load
     * event changes nothing.
     */
    private void refreshSlots() {
        if(slotsPending) {
            if (slots != null && slots.size() > 0) {
                for (int j = 0; j < slots.size(); j++) {
                    BannerAd slot = slots.get(j);
                    slot.reset();
                }
            }
        }
    }

    public BannerListener getSlotListener() {
        return externalSlotListener;
    }

    /**
     * Same walk as showFallbackUnit over slots, checking only isLoaded and ending at the
     * InterstitialAd singleton.
     */
    private void showFallbackSlot(Activity activity, String scene) {
        boolean hasFallback = false;

        if(slots != null && slots.size() > 0) {
            for(int j = 0; j < slots.size(); j++) {
                BannerAd fallback = slots.get(j);
                if(fallback.isLoaded()) {
                    fallback.show(activity, scene);
                    hasFallback = true;
                    break;
                }
            }
        }

        if(!hasFallback) {
            InterstitialAd.getInstance().showAd(activity, scene);
        }
    }

    public void setExternalListener(FullscreenListener l) {
        this.externalListener = l;
    }

    /**
     * Replaces each list with a single default adapter with its listener attached; unlike the load
     * methods, it does not reset them.
     */
    public void resetAds() {
        units.clear();
        FullscreenAd unit = new FenreriaRewardAdapter(AppRuntime.getApplication(),
                StringDecoder.decode(new byte[]{}, ""));
        unit.setListener(unitListener);
        units.add(unit);

        slots.clear();
        BannerAd slot = new InteractiveAdapter(AppRuntime.getApplication(),
                StringDecoder.decode(new byte[]{}, ""));
        slot.setListener(slotListener);
        slots.add(slot);
    }

    public FullscreenListener getExternalListener() {
        return externalListener;
    }

    public void setExternalSlotListener(BannerListener l) {
        this.externalSlotListener = l;
    }

    /**
     * Rebuilds units from a list of maps, one adapter per entry with its type, show count and
     * interval. An empty or null list, or an exception outside the per-entry parse, leaves a
     * single default unit instead.
     */
    public void loadUnitsFromMaps(List<Map<String,Object>> maps) {

        StringDecoder.decode(new byte[]{}, "");

        try {
            if(maps != null && maps.size() > 0) {
                units.clear();
                for (int i = 0; i < maps.size(); i++) {
                    Map<String, Object> map = maps.get(i);
                    String type =  StringDecoder.decode(new byte[]{}, "");
                    // Minus one marks a value that is missing or unreadable. Numbers are parsed as
                    // doubles and then truncated: "3" gives 3, "2.9" gives 2, "1e10" saturates to
                    // 2147483647, and "NaN" gives 0.
                    int adsAmount = -1;
                    int interval = -1;
                    // A broken entry is logged and still added with the values read so far
                    try {
                        // A value that is not a String makes the cast throw; the per-entry catch
                        // then leaves type at its initial value.
                        type = (String) map.get(StringDecoder.decode(new byte[]{}, ""));
                        Object o = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if(o != null) {
                            String value = o.toString();
                            try {
                                adsAmount = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                                adsAmount = -1;
                            }
                        }

                        Object intervalObject = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if(intervalObject != null) {
                            String value = intervalObject.toString();
                            try {
                                interval = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                                interval = -1;
                            }
                        }

                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(StringDecoder.decode(new byte[]{21, 80, 94, 14, 20}, ""));
                        sb2.append(type);
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(adsAmount);
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A type that matches neither constant gets a FenreriaRewardAdapter, the same
                    // class as the first branch.
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FenreriaRewardAdapter pau2 = new FenreriaRewardAdapter(AppRuntime.getApplication(), type);
                        pau2.setAdsAmount(adsAmount);
                        pau2.setInterval(interval);
                        pau2.setListener(unitListener);
                        units.add(pau2);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        RxRewardAdapter another = new RxRewardAdapter(AppRuntime.getApplication(), type);
                        another.setAdsAmount(adsAmount);
                        another.setInterval(interval);
                        another.setListener(unitListener);
                        units.add(another);
                    } else {
                        FenreriaRewardAdapter ad2 = new FenreriaRewardAdapter(AppRuntime.getApplication(), type);
                        ad2.setAdsAmount(adsAmount);
                        ad2.setInterval(interval);
                        ad2.setListener(unitListener);
                        units.add(ad2);
                    }
                }
            } else {
                units.clear();
                FullscreenAd pau = new FenreriaRewardAdapter(AppRuntime.getApplication(),
                        StringDecoder.decode(new byte[]{}, ""));
                pau.setListener(unitListener);
                units.add(pau);
            }
        } catch (Exception e) {
            units.clear();
            FullscreenAd pau = new FenreriaRewardAdapter(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            pau.setListener(unitListener);
            units.add(pau);
        }

        // Each unit is reset only once the SDK has started; before that, the new list waits for a
        // later reset.
        if(canShowAds()) {
            if (units != null && units.size() > 0) {
                for(int j = 0; j < units.size(); j++) {
                    FullscreenAd ad = units.get(j);
                    ad.reset();
                }
            }
        }
    }

    private void refreshUnits() {
        if(unitsPending) {
            if (units != null && units.size() > 0) {
                for (int j = 0; j < units.size(); j++) {
                    FullscreenAd ad = units.get(j);
                    ad.reset();
                }
            }
        }
    }

    /**
     * Same parse as loadUnitsFromMaps, for slots read from JSON. A non-object element makes
     * optJSONObject return null, and the read then throws inside the per-entry try, so that entry
     * is added with its initial type and both numbers at minus one.
     */
    public void loadSlots(JSONArray slotsData) {

        StringDecoder.decode(new byte[]{}, "");

        try {
            if(slotsData != null && slotsData.length() > 0) {
                slots.clear();
                for(int i = 0; i < slotsData.length(); i++){
                    JSONObject slotsDatum = slotsData.optJSONObject(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int adsAmount = -1;
                    int interval = -1;
                    // A broken entry is logged and still added with the values read so far
                    try {
                        type = (String)slotsDatum.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object o = slotsDatum.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(o != null) {
                            String value = o.toString();
                            try {
                                adsAmount = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                                adsAmount = -1;
                            }
                        }

                        Object intervalObject = slotsDatum.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(intervalObject != null) {
                            String value = intervalObject.toString();
                            try {
                                interval = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                                interval = -1;
                            }
                        }

                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(type);
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(adsAmount);
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // InteractiveAdapter and BdInteractiveAdapter are chosen by type; any other
                    // type gets an InteractiveAdapter.
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        InteractiveAdapter pas2 = new InteractiveAdapter(AppRuntime.getApplication(), type);
                        pas2.setAdsAmount(adsAmount);
                        pas2.setInterval(interval);
                        pas2.setListener(slotListener);
                        slots.add(pas2);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        BdInteractiveAdapter another = new BdInteractiveAdapter(AppRuntime.getApplication(), type);
                        another.setAdsAmount(adsAmount);
                        another.setInterval(interval);
                        another.setListener(slotListener);
                        slots.add(another);
                    } else {
                        InteractiveAdapter ad2 = new InteractiveAdapter(AppRuntime.getApplication(), type);
                        ad2.setAdsAmount(adsAmount);
                        ad2.setInterval(interval);
                        ad2.setListener(slotListener);
                        slots.add(ad2);
                    }
                }
            } else {
                slots.clear();
                InteractiveAdapter pau = new InteractiveAdapter(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                pau.setListener(slotListener);
                slots.add(pau);
            }
        } catch (Exception e) {
            // A failure outside the per-entry try replaces the whole list with one default slot.
            slots.clear();
            InteractiveAdapter pau = new InteractiveAdapter(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            pau.setListener(slotListener);
            slots.add(pau);
        }

        if(canShowAds()) {
            if (slots != null && slots.size() > 0) {
                for(int j = 0; j < slots.size(); j++) {
                    BannerAd ad = slots.get(j);
                    ad.reset();
                }
            }
        }
    }

    /**
     * Same parse as loadSlots, building the reward adapters that loadUnitsFromMaps builds.
     */
    public void loadUnits(JSONArray unitsData) {

        StringDecoder.decode(new byte[]{}, "");

        try {
            if(unitsData != null && unitsData.length() > 0) {
                units.clear();
                for(int i = 0; i < unitsData.length(); i++){
                    JSONObject unitsDatum = unitsData.optJSONObject(i);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int adsAmount = -1;
                    int interval = -1;
                    // A broken entry is logged and still added with the values read so far
                    try {
                        type = (String) unitsDatum.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object o = unitsDatum.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(o != null) {
                            String value = o.toString();
                            try {
                                adsAmount = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                                adsAmount = -1;
                            }
                        }

                        Object intervalObject = unitsDatum.opt(StringDecoder.decode(new byte[]{}, ""));
                        if(intervalObject != null) {
                            String value = intervalObject.toString();
                            try {
                                interval = (int) Double.parseDouble(value);
                            } catch (Exception e) {
                                interval = -1;
                            }
                        }

                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(type);
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(adsAmount);
                        sb2.append(StringDecoder.decode(new byte[]{}, ""));
                        sb2.append(interval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FenreriaRewardAdapter pau2 = new FenreriaRewardAdapter(AppRuntime.getApplication(), type);
                        pau2.setAdsAmount(adsAmount);
                        pau2.setInterval(interval);
                        pau2.setListener(unitListener);
                        units.add(pau2);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        RxRewardAdapter another = new RxRewardAdapter(AppRuntime.getApplication(), type);
                        another.setAdsAmount(adsAmount);
                        another.setInterval(interval);
                        another.setListener(unitListener);
                        units.add(another);
                    } else {
                        FenreriaRewardAdapter ad2 = new FenreriaRewardAdapter(AppRuntime.getApplication(), type);
                        ad2.setAdsAmount(adsAmount);
                        ad2.setInterval(interval);
                        ad2.setListener(unitListener);
                        units.add(ad2);
                    }
                }
            } else {
                units.clear();
                FullscreenAd pau = new FenreriaRewardAdapter(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
                pau.setListener(unitListener);
                units.add(pau);
            }
        } catch (Exception e) {
            units.clear();
            FullscreenAd pau = new FenreriaRewardAdapter(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""));
            pau.setListener(unitListener);
            units.add(pau);
        }

        if(canShowAds()) {
            if (units != null && units.size() > 0) {
                for(int j = 0; j < units.size(); j++) {
                    FullscreenAd ad = units.get(j);
                    ad.reset();
                }
            }
        }
    }

    /**
     * Returns true once any unit in the list is loaded; the else branch keeps it true after that.
     * The RewardedAd singleton is asked only when the list is empty, so a non-empty list with
     * nothing loaded gives false.
     */
    public boolean isUnitAvailable(String scene) {
        boolean loaded = false;

        if(units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); i++) {
                FullscreenAd ad = units.get(i);
                if (!ad.isLoaded() && !loaded) {
                    loaded = false;
                } else {
                    loaded = true;
                }
            }
        } else {
            loaded = com.appsflyer.ad.RewardedAd.getInstance().isReady(scene);
        }

        return loaded;
    }

    /**
     * Chooses which slot shows, then whether all slots are reset. An empty list goes straight to
     * the InterstitialAd singleton.
     */
    public void showSlots(Activity activity, String scene) {

        if(slots != null && slots.size() > 0) {
            boolean shown = false;
            boolean pending = false;

            int size = slots.size();
            // A single slot is shown only if it is loaded, and it always marks pending, so every
            // call resets it.
            if(size == 1) {
                BannerAd getOne = slots.get(0);
                if (getOne.isLoaded()) {
                    getOne.show(activity, scene);
                    shown = true;
                }
                pending = true;
            } else {
                // Walks the slots in order and stops at the first that canShow. Example with A
                // capped, B unable to show but not capped, and C showable: A is skipped without
                // pending, B sets pending, C shows, and all three are reset. With A capped and B
                // showable and near its cap, B shows and nothing is reset, because a near-cap slot
                // sets pending only when it is the last.
                for(int i = 0; i < size; i++) {
                    BannerAd slot = slots.get(i);
                    if(slot.canShow()) {

                        if(slot.isNearCap()) {
                            if(i == size - 1) {
                                pending = true;
                            }
                        }
                        slot.show(activity, scene);
                        shown = true;
                        break;
                    } else {
                        // A capped slot sets pending only when it is the last; any other slot that
                        // cannot show sets it at once.
                        if(slot.isCapped()) {
                            if(i != size - 1) {
                                // here not to add "pending = true", in addition to go on
                            } else {
                                pending = true;
                            }
                        } else {
                            pending = true;
                        }
                    }
                }
            }

            // When nothing was shown, showFallbackSlot runs; it ignores canShow and checks only
            // isLoaded.
            if(!shown) {
                showFallbackSlot(activity, scene);
            }

            // Cleared first so the flag reflects only this call's walk; refreshSlots reads it on
            // the next load event.
            this.slotsPending = false;

            if(pending) {
                this.slotsPending = true;
                // The reset runs right after the show, including on the slot that was just shown.
                for (int j = 0; j < slots.size(); j++) {
                    BannerAd unit = slots.get(j);
                    unit.reset();
                }
            }

        } else {
            InterstitialAd.getInstance().showAd(activity, scene);
        }
    }

    /**
     * Same selection as showSlots over units, falling back through showFallbackUnit and then the
     * RewardedAd singleton. The pending flag it leaves is read when a rewarded ad closes.
     */
    public void showUnits(Activity activity, String scene) {

        if(units != null && units.size() > 0) {
            boolean shown = false;
            boolean pending = false;


            int size = units.size();
            // A single unit is reset after every call, whether it showed or not.
            if(size == 1) {
                FullscreenAd getOne = units.get(0);
                if (getOne.isLoaded()) {
                    getOne.show(activity, scene);
                    shown = true;
                }
                pending = true;
            } else {
                for(int i = 0; i < size; i++) {
                    FullscreenAd unit = units.get(i);
                    if(unit.canShow()) {

                        // Near-cap sets pending only for the last unit; an earlier near-cap unit
                        // shows without a reset.
                        if(unit.isNearCap()) {
                            if(i == size - 1) {
                                pending = true;
                            }
                        }
                        unit.show(activity, scene);
                        shown = true;
                        break;
                    } else {
                        // A capped unit sets pending only when it is the last; any other unit that
                        // cannot show sets it at once.
                        if(unit.isCapped()) {
                            if(i != size - 1) {
                                // here not to add "pending = true", in addition to go on
                            } else {
                                pending = true;
                            }
                        } else {
                            pending = true;
                        }
                    }
                }
            }

            if(!shown) {
                showFallbackUnit(activity, scene);
            }

            // Cleared on every call, so refreshUnits acts only on this call's outcome.
            this.unitsPending = false;

            if(pending) {
                this.unitsPending = true;
                for (int j = 0; j < units.size(); j++) {
                    FullscreenAd unit = units.get(j);
                    unit.reset();
                }
            }

        } else {
            // With no units, the RewardedAd singleton shows the scene directly.
            com.appsflyer.ad.RewardedAd.getInstance().showAd(activity, scene);
        }
    }

    /**
     * Same as isUnitAvailable over slots; the InterstitialAd singleton is asked only when the list
     * is empty.
     */
    public boolean isSlotAvailable(String scene) {
        boolean loaded = false;

        if(slots != null && slots.size() > 0) {
            for (int i = 0; i < slots.size(); i++) {
                BannerAd slot = slots.get(i);
                if (!slot.isLoaded() && !loaded) {
                    loaded = false;
                } else {
                    loaded = true;
                }
            }
        } else {
            loaded = InterstitialAd.getInstance().isReady(scene);
        }

        return loaded;
    }
}
