/*
 * Keeps one shared list of BannerAd adapters, fills it from a JSON array of entries or with a
 * single default InteractiveAdapter, and serves readiness checks and show requests from that list.
 * One internal BannerListener is attached to every adapter it creates; it forwards loaded, clicked
 * and closed events to the callback given to setCallback. After a load it also resets all adapters
 * if the most recent showAdapter call asked for a reset. When the list is empty, isAdapterReady
 * and showAdapter go to SpinManager instead.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads7.BannerAd;
import app.ads7.BannerListener;
import ads2.BdInteractiveAdapter;
import ads2.InteractiveAdapter;
import strings.StringDecoder;
import settings.AppSettings;
import spin.bridge.SpinManager;

public class SdkManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SdkManager instance;

    private final String key = StringDecoder.decode(new byte[]{}, "");

    /**
     * The one listener given to every adapter built by start and loadAdapters, so all adapter
     * events pass through the same relay.
     */
    private BannerListener listener = null;

    /**
     * May be null; events that arrive while it is null are dropped rather than queued.
     */
    private BannerListener callback = null;


    /**
     * Order matters: showAdapter tries adapters from the front and shows the first one that can
     * show. Set to an empty list in the constructor and never null after that, so the null checks
     * below only guard emptiness.
     */
    private List<BannerAd> adapters = null;

    /**
     * Written only by showAdapter: false after every show, true if that show needed a reset. Read
     * by notifyStarted after each load.
     */
    private boolean started = false;

    private SdkManager() {
        adapters = new ArrayList<>();
        // getCallback is read at each event, so a callback set later still receives events from
        // adapters created earlier.
        listener = new BannerListener() {
            @Override
            public void onBannerLoaded(BannerAd adapter) {
                if (getCallback() != null) {
                    getCallback().onBannerLoaded(adapter);
                }
                // The outside callback hears about the load first; only then are the adapters
                // reset.
                notifyStarted();
            }

            @Override
            public void onBannerClicked(BannerAd adapter) {
                if (getCallback() != null) {
                    getCallback().onBannerClicked(adapter);
                }
            }

            @Override
            public void onBannerClosed(BannerAd adapter) {
                if (getCallback() != null) {
                    getCallback().onBannerClosed(adapter);
                }
            }
        };
    }

    /**
     * Does not clear started, so every load that follows a resetting show repeats the reset until
     * showAdapter runs again.
     */
    private void notifyStarted() {
        if (started) {
            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    adapters.get(i).reset();
                }
            }
        }
    }

    private boolean isEnabled() {
        return AppSettings.isEnabled();
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public BannerListener getCallback() {
        return callback;
    }

    /**
     * Replaces any existing adapters with one InteractiveAdapter. Unlike loadAdapters, it does not
     * call reset on it.
     */
    public void start() {
        adapters.clear();
        BannerAd adapter = new InteractiveAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
        adapter.setListener(listener);
        adapters.add(adapter);
    }

    public void setCallback(BannerListener callback) {
        this.callback = callback;
    }


    /**
     * For each entry, reads a provider name, a cap value passed to setWeight and a clicks timeout
     * passed to setTotalCap. The provider is matched against two names: one builds an
     * InteractiveAdapter, the other a BdInteractiveAdapter, and an entry matching neither is
     * skipped. If every entry is skipped the list ends up empty, which sends later requests to
     * SpinManager. A null or empty array, or an exception outside the per-entry parsing, leaves a
     * single default InteractiveAdapter instead.
     */
    public void loadAdapters(JSONArray informers) {
        // result is not used
        StringDecoder.decode(new byte[]{}, "");

        final String PROVIDER = StringDecoder.decode(new byte[]{}, "");

        final String CLICKS_TIMEOUT = StringDecoder.decode(new byte[]{}, "");

        final String CAP_VALUE = StringDecoder.decode(new byte[]{}, "");

        try {

            if (informers != null && informers.length() > 0) {

                // The old list is dropped only once the array is known to have entries.
                adapters.clear();

                for (int index = 0; index < informers.length(); index++) {
                    // optJSONObject returns null for an entry that is not an object; the opt call
                    // below then throws, and the inner catch leaves provider at its default and
                    // both numbers at -1.
                    JSONObject jsonObject = informers.optJSONObject(index);
                    String provider = StringDecoder.decode(new byte[]{}, "");
                    int weight = -1;
                    int timeout = -1;
                    try {
                        Object providerValue = jsonObject.opt(PROVIDER);
                        if (providerValue != null) {
                            provider = providerValue.toString();
                        }
                        Object weightValue = jsonObject.opt(CAP_VALUE);
                        if (weightValue != null) {
                            try {
                                // Parsing through double accepts both 5 and 5.0. The cast
                                // truncates toward zero, so 2.9 becomes 2. A missing or unparsable
                                // value stays -1.
                                weight = (int) Double.parseDouble(weightValue.toString());
                            } catch (Exception ex) {
                            }
                        }
                        Object timeoutValue = jsonObject.opt(CLICKS_TIMEOUT);
                        if (timeoutValue != null) {
                            try {
                                timeout = (int) Double.parseDouble(timeoutValue.toString());
                            } catch (Exception ex) {
                            }
                        }
                        String info = StringDecoder.decode(new byte[]{}, "") + provider + StringDecoder.decode(new byte[]{}, "") + weight + StringDecoder.decode(new byte[]{}, "") + timeout;
                    } catch (Exception e) {
                    }
                    if (TextUtils.equals(provider, StringDecoder.decode(new byte[]{}, ""))) {

                        InteractiveAdapter adapter = new InteractiveAdapter(AppSettings.getContext(), provider);
                        adapter.setWeight(weight);
                        adapter.setTotalCap(timeout);
                        adapter.setListener(listener);
                        adapters.add(adapter);
                    } else if (TextUtils.equals(provider, StringDecoder.decode(new byte[]{}, ""))) {
                        BdInteractiveAdapter adapter = new BdInteractiveAdapter(AppSettings.getContext(), provider);
                        adapter.setWeight(weight);
                        adapter.setTotalCap(timeout);
                        adapter.setListener(listener);
                        adapters.add(adapter);
                    }
                }
            } else {
                adapters.clear();
                BannerAd adapter = new InteractiveAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
                adapter.setListener(listener);
                adapters.add(adapter);
            }
        } catch (Exception ex) {
            // Any partial list built before the exception is thrown away.
            adapters.clear();
            BannerAd adapter = new InteractiveAdapter(AppSettings.getContext(), StringDecoder.decode(new byte[]{}, ""));
            adapter.setListener(listener);
            adapters.add(adapter);
        }

        // When AppSettings reports disabled, the adapters are still built and kept but are not
        // reset.
        if (isEnabled()) {

            if (adapters != null && adapters.size() > 0) {
                for (int i = 0; i < adapters.size(); i++) {
                    BannerAd adapter = adapters.get(i);
                    adapter.reset();
                }
            }
        }
    }

    /**
     * type is not used. The result is true as soon as any adapter reports isLoaded, so one ready
     * adapter is enough.
     */
    public boolean isAdapterReady(String type) {
        boolean ready = false;

        if (adapters != null && adapters.size() > 0) {
            for (int i = 0; i < adapters.size(); i++) {
                BannerAd adapter = adapters.get(i);
                ready = adapter.isLoaded();
                if (ready) {
                    break;
                }
            }
        } else {
            SpinManager spin = SpinManager.getInstance();
            ready = spin.isPlacementReady();

        }
        return ready;
    }

    /**
     * Shows the first adapter whose canShow is true and stops there. A reset is flagged when a
     * skipped adapter is not capped, when the last adapter cannot show, or when the shown adapter
     * is the last one and near its cap. Example with three adapters: if the first is capped and
     * the second shows, there is no reset; if the first is not capped but still cannot show, a
     * reset is flagged even though the second shows.
     */
    public void showAdapter(Activity activity, String type) {

        if (adapters != null && adapters.size() > 0) {
            boolean shown = false;
            boolean reset = false;
            int size = adapters.size();
            for (int i = 0; i < size; i++) {
                BannerAd adapter = adapters.get(i);
                if (adapter.canShow()) {
                    if (adapter.isNearCap()) {
                        if (i == (size - 1)) {
                            reset = true;
                        }
                    }
                    adapter.show(activity, type);
                    shown = true;
                    break;
                } else {
                    if (!adapter.isCapped() || i == (size - 1)) {
                        reset = true;
                    }
                }
            }
            if (!shown) {
                // result is not used
                StringDecoder.decode(new byte[]{}, "");
            }
            // Cleared on every call, so only the latest show decides whether the next load resets
            // the adapters.
            started = false;
            if (reset) {
                started = true;
                for (int i = 0; i < adapters.size(); i++) {
                    BannerAd adapter = adapters.get(i);
                    adapter.reset();
                    // All adapters are reset and marked as pending, not only the one that was
                    // shown.
                    adapter.setResetPending(true);
                }
            }
        } else {
            SpinManager spin = SpinManager.getInstance();
            spin.openInteractive();
        }
    }
}
