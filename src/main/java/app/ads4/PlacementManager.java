/*
 * Turns a JSON array of placement configs into a list of ad trackers per placement, then decides
 * which tracker to show when a placement is requested. loadConfig must run first: it fills configs
 * and itemsByKey and builds the trackers. For float-icon and interactive trackers it also attaches
 * a callback that calls showInternal again when the tracker reports it is unavailable. show
 * enables those two kinds for the placement and then applies a per-placement cooldown kept in app
 * preferences, a click limit, and a scan for the first tracker that can be shown.
 */
package app.ads4;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.adapters.BdFloatIconAdapter;
import app.ads.adapters.FenreriaInteractiveAdapter;
import app.ads.adapters.SpinIconAdapter;
import app.ads2.FloatIconLauncher;
import app.ads5.AdTracker;
import app.model.ConfigModel;
import app.splash.AppUtils;
import ads4.AdLoadCallback;
import settings.AppSettings;
import strings.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementManager {

	private final String defaultKey = StringDecoder.decode(new byte[]{}, "");

	/**
	 * The constructor body runs after all field initializers, so the null defaults at the field
	 * declarations are overwritten and both collections start empty rather than null.
	 */
	private PlacementManager() {
		this.configs = new ArrayList<>();
		this.itemsByKey = new HashMap<>();
	}

	/**
	 * A case-insensitive match only marks the placement as known. Icons are reloaded only when the
	 * name matches exactly, and only on SpinIconAdapter trackers; other tracker kinds are left
	 * alone.
	 */
	public void refreshItem(String placement) {
		if (TextUtils.isEmpty(placement) || TextUtils.equals(placement, StringDecoder.decode(new byte[]{}, ""))) {
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
		if (configs == null || configs.size() <= 0)
			return;
		boolean matched = false;
		for (ConfigModel config : configs) {
			String name = config.getName();
			if (placement.equalsIgnoreCase(name)) {
				matched = true;
				if (TextUtils.equals(placement, name)) {
					List<AdTracker> adItems = itemsByKey.get(name);
					if (adItems != null && adItems.size() > 0) {
						for (AdTracker adItem : adItems) {
							if (adItem instanceof SpinIconAdapter)
								((SpinIconAdapter) adItem).loadIcon();
						}
					}
				}
			}
		}
		if (!matched)
			StringDecoder.decode(new byte[]{}, "");
	}

	/**
	 * Returns the instance created eagerly when the class is initialized, so every caller shares
	 * the same configs and trackers.
	 */
	public static PlacementManager getInstance() {
		return instance;
	}

	/**
	 * Enables float-icon and interactive trackers for the key, passing false as the second flag.
	 * Other tracker kinds, an unknown key or an empty map leave everything unchanged.
	 */
	private void prepareItems(String key) {
		if (itemsByKey != null && itemsByKey.size() > 0) {
			List<AdTracker> items = itemsByKey.get(key);
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					AdTracker item = items.get(i);
					if (item instanceof BdFloatIconAdapter) {
						((BdFloatIconAdapter) item).setEnabledAndRefresh(true, false);
					} else {
						if (item instanceof FenreriaInteractiveAdapter) {
							((FenreriaInteractiveAdapter) item).setEnabledAndRefresh(true, false);
						}
					}
				}
			}
		}
	}

	/**
	 * A null or empty array returns before anything is cleared, so the previous configs and
	 * trackers stay in effect. Otherwise configs is cleared and rebuilt before the trackers are
	 * rebuilt.
	 */
	public void loadConfig(JSONArray jsonArray) {
		StringDecoder.decode(new byte[]{}, "");
		if (jsonArray == null || jsonArray.length() <= 0)
			return;
		configs.clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			// A non-object entry makes optJSONObject return null, so obj.opt throws. The catch
			// below prints the error and skips that entry. A non-string name throws a
			// ClassCastException and is handled the same way.
			JSONObject obj = jsonArray.optJSONObject(i);
			ConfigModel configModel = new ConfigModel();
			try {
				String name = (String) obj.opt(StringDecoder.decode(new byte[]{}, ""));
				int version = -1;
				Object verObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
				if (verObj != null) {
					try {
						// Parsing through Double accepts 30, 30.0 or "30.7", and the int cast
						// truncates each of them to 30. A missing or unparseable value leaves -1.
						version = (int) Double.parseDouble(verObj.toString());
					} catch (Exception ignored) {
					}
				}
				int timeout = -1;
				Object timeoutObj = obj.opt(StringDecoder.decode(new byte[]{}, ""));
				if (timeoutObj != null) {
					try {
						timeout = (int) Double.parseDouble(timeoutObj.toString());
					} catch (Exception ignored) {
					}
				}
				JSONArray itemsArray = obj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
				// A config without an items array is never added to configs, so its placement name
				// is unknown to every later lookup.
				if (itemsArray == null || itemsArray.length() <= 0)
					continue;
				List<ConfigModel.ConfigItem> items = new ArrayList<>();
				for (int k = 0; k < itemsArray.length(); k++) {
					ConfigModel.ConfigItem item = new ConfigModel.ConfigItem();
					JSONObject itemObj = itemsArray.optJSONObject(k);
					try {
						// This value later selects which adapter class is built for the item.
						String value = (String) itemObj.opt(StringDecoder.decode(new byte[]{68, 83, 91}, ""));
						String label = (String) itemObj.opt(StringDecoder.decode(new byte[]{}, ""));
						int id = -1;
						Object idObj = itemObj.opt(StringDecoder.decode(new byte[]{2, 0, 92, 95, 75, 57, 11, 0, 77}, ""));
						if (idObj != null) {
							try {
								id = (int) Double.parseDouble(idObj.toString());
							} catch (Exception ignored) {
							}
						}
						int weight = -1;
						Object weightObj = itemObj.opt(StringDecoder.decode(new byte[]{91, 87, 94, 64, 102, 86, 88, 77, 95, 68}, ""));
						if (weightObj != null) {
							try {
								weight = (int) Double.parseDouble(weightObj.toString());
							} catch (Exception ignored) {
							}
						}
						item.setId(id);
						item.setLabel(label);
						item.setValue(value);
						item.setWeight(weight);
						items.add(item);
						String debugMsg = StringDecoder.decode(new byte[]{}, "") + value
								+ StringDecoder.decode(new byte[]{22, 82, 94, 11, 16}, "") + id
								+ StringDecoder.decode(new byte[]{17, 9, 86, 94, 19}, "") + weight;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				configModel.setVersion(version);
				configModel.setName(name);
				configModel.setItems(items);
				configModel.setTimeout(timeout);
				configs.add(configModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Trackers are rebuilt from scratch. The map and both listener maps are emptied, so
		// trackers and callbacks from an earlier load are dropped.
		itemsByKey.clear();
		clearListeners();
		for (ConfigModel configModel : configs) {
			List<ConfigModel.ConfigItem> items = configModel.getItems();
			List<AdTracker> adItems = new ArrayList<>();
			if (items != null && items.size() > 0) {
				for (ConfigModel.ConfigItem item : items) {
					String value = item.getValue();
					// The item's id becomes the tracker's max clicks and its weight becomes max
					// impressions. An item whose value matches none of the three branches gets no
					// tracker. Its placement still receives a list, which may be empty.
					if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), value)) {
						currentBanner = new SpinIconAdapter(
								AppSettings.getContext(), value, item.getLabel());
						currentBanner.setPlacement(configModel.getName());
						currentBanner.setMaxClicks(item.getId());
						currentBanner.setMaxImpressions(item.getWeight());
						adItems.add(currentBanner);
					} else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), value)) {
						currentInterstitial = new BdFloatIconAdapter(
								AppSettings.getContext(), value, item.getLabel());
						currentInterstitial.setPlacement(configModel.getName());
						currentInterstitial.setMaxClicks(item.getId());
						currentInterstitial.setMaxImpressions(item.getWeight());
						adItems.add(currentInterstitial);
						registerListener(currentInterstitial);
					} else if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), value)) {
						currentNative = new FenreriaInteractiveAdapter(
								AppSettings.getContext(), value, item.getLabel());
						currentNative.setPlacement(configModel.getName());
						currentNative.setMaxClicks(item.getId());
						currentNative.setMaxImpressions(item.getWeight());
						adItems.add(currentNative);
						registerListener(currentNative);
					}
				}
				// Lists are keyed by the exact config name. If two configs share a name, the later
				// list replaces the earlier one in the map, but both configs stay in configs.
				itemsByKey.put(configModel.getName(), adItems);
			}
		}
		// When the app settings report enabled, every newly built tracker is reset once after the
		// load.
		if (isEnabled()) {
			for (Map.Entry<String, List<AdTracker>> entry : itemsByKey.entrySet()) {
				List<AdTracker> adItems = entry.getValue();
				if (adItems != null && adItems.size() > 0) {
					for (AdTracker adItem : adItems) {
						adItem.reset();
					}
				}
			}
		}
	}

	private void clearListeners() {
		if (adListeners != null)
			adListeners.clear();
		if (nativeListeners != null)
			nativeListeners.clear();
	}

	/**
	 * One callback is registered per slot id. A second tracker with the same slot id gets no
	 * callback. When a callback reports unavailable, it retries showing the tracker's placement
	 * with skip false, so the cooldown still applies to the retry.
	 */
	private void registerListener(final AdTracker adItem) {
		if (adItem instanceof BdFloatIconAdapter) {
			if (adListeners == null)
				adListeners = new HashMap<>();
			BdFloatIconAdapter floatIconAd = (BdFloatIconAdapter) adItem;
			String key = floatIconAd.getSlotId();
			if (adListeners.containsKey(key))
				return;
			final FloatIconLauncher listener = new FloatIconLauncher() {
				@Override
				public void show(Activity activity, String placement, boolean available, int width, int height, int x, int y) {
					StringDecoder.decode(new byte[]{}, "");
					String availLog = StringDecoder.decode(new byte[]{}, "") + available;
					floatIconAd.setEnabledAndRefresh(available, true);
					if (available)
						return;
					showInternal(activity, adItem.getPlacement(), width, height, x, y, false);
				}
			};
			floatIconAd.setListener(listener);
			adListeners.put(key, listener);
		} else if (adItem instanceof FenreriaInteractiveAdapter) {
			if (nativeListeners == null)
				nativeListeners = new HashMap<>();
			FenreriaInteractiveAdapter interactiveAd = (FenreriaInteractiveAdapter) adItem;
			String key = interactiveAd.getSlotId();
			if (nativeListeners.containsKey(key))
				return;
			final AdLoadCallback listener = new AdLoadCallback() {
				@Override
				public void onAdLoadResult(Activity activity, String placement, boolean available, int width, int height, int x, int y) {
					StringDecoder.decode(new byte[]{}, "");
					String msg = StringDecoder.decode(new byte[]{}, "") + available;
					interactiveAd.setEnabledAndRefresh(available, true);
					if (available)
						return;
					showInternal(activity, adItem.getPlacement(), width, height, x, y, false);
				}
			};
			interactiveAd.setListener(listener);
			nativeListeners.put(key, listener);
		}
	}

	/**
	 * prepareItems must run before showInternal so that float-icon and interactive trackers pass
	 * isReady.
	 */
	public void show(Activity activity, String placement, int width, int height, int x, int y) {
		prepareItems(placement);
		showInternal(activity, placement, width, height, x, y, false);
	}

	/**
	 * Every config whose name matches ignoring case is processed. Skip true bypasses the cooldown
	 * and is set only by the recursive call below.
	 */
	private void showInternal(Activity activity, String placement, int width, int height, int x, int y, boolean skip) {
		if (TextUtils.isEmpty(placement) || TextUtils.equals(placement, StringDecoder.decode(new byte[]{}, ""))) {
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
		if (configs == null || configs.size() <= 0) {
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
		boolean matched = false;
		for (ConfigModel config : configs) {
			String name = config.getName();
			if (!placement.equalsIgnoreCase(name))
				continue;
			matched = true;
			int version = config.getVersion();
			int timeout = config.getTimeout();
			String key = StringDecoder.decode(new byte[]{}, "") + name;
			long last = AppUtils.getLong(AppSettings.getContext(), key, 0L);
			// The stored time is in milliseconds and the gap is compared in seconds. For example,
			// if the last show was 40 s ago and timeout is 60, the loop stops and nothing is
			// shown.
			long diffSeconds = (System.currentTimeMillis() - last) / 1000L;
			if (diffSeconds < timeout && !skip) {
				String log = StringDecoder.decode(new byte[]{}, "") + name;
				break;
			}
			if (itemsByKey == null || itemsByKey.size() == 0)
				break;
			List<AdTracker> adItems = itemsByKey.get(name);
			if (adItems == null || adItems.size() <= 0)
				continue;
			boolean limitReached = false;
			int limitAccumulator = 0;
			Activity adActivity = null;
			// The scan stops at the first available tracker and records its activity. Until then
			// it sums the click counts of the trackers it passes.
			for (AdTracker adItem : adItems) {
				if (adItem.isAvailable()) {
					adActivity = adItem.getActivity();
					limitReached = true;
					break;
				}
				limitAccumulator += adItem.getClickCount();
			}
			// && binds tighter than ||, so this reads (sum >= version and version is set) or an
			// available tracker was found. For example, version 5 with click counts 2 and 3 gives
			// a sum of 5, so nothing is shown.
			if (limitAccumulator >= version && version != -1 || limitReached) {
				if (limitReached && adActivity != null) {
					// hideByKey receives the config name, so the exact-match check inside it
					// always passes. The recursive call then runs with the cooldown bypassed.
					hideByKey(name);
					showInternal(activity, placement, width, height, x, y, true);
				} else {
					String log2 = StringDecoder.decode(new byte[]{}, "") + name;
				}
			} else {
				int index = 0;
				int size = adItems.size();
				// Only the first ready tracker that can show is displayed. If it is near its
				// impression limit, size shrinks by one. For example, with 3 trackers, showing the
				// one at i=2 makes size 2, so i equals size and a reset follows.
				for (int i = 0; i < size; i++) {
					AdTracker adItem = adItems.get(i);
					if (isReady(adItem)) {
						if (adItem.canShow()) {
							if (adItem.isNearImpressionLimit()) {
								size--;
								if (i == size)
									index = 1;
							}
							adItem.onShow(activity, width, height, x, y);
							break;
						}
						// A ready tracker that cannot show still flags a reset when it is under
						// its limit or is the last counted tracker. The flag stays set even if a
						// later tracker is shown.
						if (!adItem.isLimitReached() || i == size - 1)
							index = 1;
					}
				}
				// The reset clears impressions and sets a pending-reset flag on every tracker in
				// the placement, not only on the one that was shown.
				if (index != 0) {
					for (int j = 0; j < adItems.size(); j++) {
						adItems.get(j).resetImpressions();
						adItems.get(j).setPendingReset(true);
					}
				}
			}
		}
		if (!matched)
			StringDecoder.decode(new byte[]{}, "");
	}

	/**
	 * Tracker kinds other than float-icon and interactive are always treated as ready.
	 */
	private boolean isReady(AdTracker adItem) {
		if (adItem instanceof BdFloatIconAdapter) {
			return ((BdFloatIconAdapter) adItem).isEnabled();
		}
		if (adItem instanceof FenreriaInteractiveAdapter) {
			return ((FenreriaInteractiveAdapter) adItem).isEnabled();
		}
		return true;
	}

	/**
	 * Only an exact-case name match marks trackers. A match that differs only in case sets found
	 * and does nothing else.
	 */
	public void hideByKey(String key) {
		if (TextUtils.isEmpty(key) || TextUtils.equals(key, StringDecoder.decode(new byte[]{}, ""))) {
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
		if (configs == null || configs.size() <= 0)
			return;
		boolean found = false;
		for (ConfigModel config : configs) {
			String name = config.getName();
			if (!key.equalsIgnoreCase(name))
				continue;
			found = true;
			if (TextUtils.equals(key, name)) {
				List<AdTracker> adItems = itemsByKey.get(name);
				if (adItems != null && adItems.size() > 0) {
					for (AdTracker adItem : adItems) {
						if (adItem.isAvailable()) {
							adItem.markShown();
						}
					}
				}
			}
		}
		if (!found)
			StringDecoder.decode(new byte[]{}, "");
	}

	private boolean isEnabled() {
		return AppSettings.isEnabled();
	}

	/**
	 * These hold the tracker of each kind most recently built by loadConfig. Each new item of the
	 * same kind overwrites the previous one.
	 */
	private AdTracker currentBanner = null;
	private AdTracker currentNative = null;
	private AdTracker currentInterstitial = null;

	private Map<String, List<AdTracker>> itemsByKey = null;
	private List<ConfigModel> configs = null;

	/**
	 * These are keyed by slot id and created on first use. clearListeners empties them without
	 * discarding them.
	 */
	private Map<String, FloatIconLauncher> adListeners = null;
	private Map<String, AdLoadCallback> nativeListeners = null;

	private static final PlacementManager instance = new PlacementManager();
}
