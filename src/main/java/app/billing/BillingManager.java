/*
 * Lazily created singleton that wraps a BillingClientWrapper and tracks whether product detail
 * queries are still pending. queryProducts records in-app and subscription ids and starts one
 * asynchronous detail query per kind. Each response sets flags that isReady reads, and once
 * neither kind is pending it calls the shared listener's onStart. The wrapper reports purchases
 * back through onPurchase, which routes them by their first sku: owned subscriptions go to onError
 * as JSON with the package name added, and known in-app ids go to onResult. initialize must run
 * before the query and price methods.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import analytics.Tracker;
import strings.StringDecoder;

/**
 * Receives the wrapper callbacks because initialize passes this instance to the wrapper.
 */
class BillingManager implements BillingClientWrapper.BillingListener {
	private static String logTag = "";

	static {
		logTag = StringDecoder.decode(new byte[]{}, "");
	}

	private BillingClientWrapper billingClient;

	private BillingManager() {
	}

	public boolean isSkuOwned(final String sku) {
		final boolean result = billingClient.purchase(sku);
		final String message = StringDecoder.decode(new byte[]{}, "") + result;
		return result;
	}

	public String getSkuDetails(final String sku) {
		return billingClient.getTitle(sku);
	}

	// Product queries in flight clear these; a finished query sets them again.
	private boolean inAppQueried = true;
	private boolean subsQueried = true;
	/**
	 * Set only by a successful response and never cleared here, so once each kind has succeeded,
	 * the second condition in isReady stays true.
	 */
	private boolean inAppDone = false;
	private boolean subsDone = false;

	/**
	 * Before any query both queried flags start true, so the result then depends only on the
	 * client. Later a pending query makes it false unless both done flags are already true. For
	 * example, if a repeat in-app query is in flight (inAppQueried false) after earlier successes
	 * for both kinds, the result is still true.
	 */
	public boolean isReady() {
		boolean result = false;
		final boolean billingSetup = billingClient != null && billingClient.isReady();
		final boolean itemsOk = inAppQueried && subsQueried;
		final boolean itemsFailed = inAppDone && subsDone;
		if(billingClient != null && billingSetup && (itemsOk || itemsFailed)) {
			result = true;
		}

		final String message = StringDecoder.decode(new byte[]{}, "") + result + StringDecoder.decode(new byte[]{}, "")
				+ billingSetup + StringDecoder.decode(new byte[]{}, "") + inAppQueried + StringDecoder.decode(new byte[]{}, "") + subsQueried
				+ StringDecoder.decode(new byte[]{}, "") + inAppDone + StringDecoder.decode(new byte[]{}, "") + subsDone;
		return result;
	}

	public String getSkuPrice(final String sku) {
		return billingClient.getPrice(sku);
	}

	/**
	 * The nested Holder class creates the instance on first use, and JVM class initialization
	 * makes that creation thread-safe.
	 */
	public static BillingManager getInstance() {
		return Holder.instance;
	}

	public long getPriceAmount(String sku) {
		return billingClient.getPriceMicros(sku);
	}

	/**
	 * Runs only when the wrapper's last billing response is 0. It then queries purchases once for
	 * each of two decoded type strings.
	 */
	public void refreshPurchases() {
		if(billingClient != null && billingClient.getBillingResponse() == 0) {
			billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
			billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
		}
	}

	public boolean startPurchase(final String sku, final String oldSku, final String skuType) {
		final boolean result = billingClient.purchaseSku(sku, oldSku, skuType);
		final String message = StringDecoder.decode(new byte[]{}, "") + result;
		return result;
	}

	/**
	 * Ids accumulate across queryProducts calls and are never removed. onPurchase uses them to
	 * decide which callback a purchase reaches.
	 */
	private Set<String> inAppSkus = new ArraySet<>();
	private Set<String> subsSkus = new ArraySet<>();

	/**
	 * A null or empty array skips its kind, so that kind's queried flag stays as it is and does
	 * not block isReady or onStart.
	 */
	public void queryProducts(final String[] inAppIds, final String[] subsIds) {
		StringDecoder.decode(new byte[]{}, "");
		if(inAppIds != null && inAppIds.length > 0) {
			inAppSkus.addAll(Arrays.asList(inAppIds));
			querySkuDetails(StringDecoder.decode(new byte[]{}, ""), inAppIds);
		}

		if(subsIds != null && subsIds.length > 0) {
			subsSkus.addAll(Arrays.asList(subsIds));
			querySkuDetails(StringDecoder.decode(new byte[]{}, ""), subsIds);
		}
	}

	public boolean hasPurchase(final String sku) {
		if(billingClient != null) {
			return billingClient.hasEntitlement(sku);
		}
		return false;
	}

	public String getSkuTitle(final String sku) {
		return billingClient.getDescription(sku);
	}

	public void release(Activity activity) {
		if(billingClient != null) {
			billingClient.disconnect();
			billingClient = null;
		}
	}

	/**
	 * Returns without querying when there is no client or getBillingResponse is below 0. Only one
	 * decoded type string clears the in-app flag; any other type clears the subscription flag. The
	 * flag is cleared before the asynchronous call so isReady reports the query as pending.
	 */
	private void querySkuDetails(final String skuType, final String[] skuIds) {
		if(billingClient == null) {
			return;
		}
		if(billingClient.getBillingResponse() > -1) {
			final ArrayList<String> skuList = new ArrayList<>(Arrays.asList(skuIds));
			if(TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
				inAppQueried = false;
			} else {
				subsQueried = false;
			}
			billingClient.querySkuDetails(skuType, skuList, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
					// A null result counts as success. On failure the flag is not restored, so
					// that kind stays pending until a later query of it succeeds.
					if(billingResult == null || billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						StringDecoder.decode(new byte[]{}, "");
						final String message = StringDecoder.decode(new byte[]{}, "") + skuType;
						if(list != null) {
							StringDecoder.decode(new byte[]{}, "");
							final String countMessage = StringDecoder.decode(new byte[]{}, "") + list.size();
						}
						if(TextUtils.equals(skuType, StringDecoder.decode(new byte[]{}, ""))) {
							inAppQueried = true;
							inAppDone = true;
						} else {
							subsQueried = true;
							subsDone = true;
						}
					} else {
						StringDecoder.decode(new byte[]{}, "");
						final String message = StringDecoder.decode(new byte[]{}, "") + skuType
								+ StringDecoder.decode(new byte[]{}, "") + billingResult.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + billingResult.getDebugMessage();
					}

					// Checked after every response. If both kinds were queried, an in-app success
					// while subscriptions are pending does nothing, and the later subscription
					// success fires onStart. If only in-app ids were given, the in-app success
					// fires it at once.
					if(inAppQueried && subsQueried) {
						BillingContext.listener.onStart();
					}
				}
			});
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onConsumed(String purchaseToken, int result) {
		final String message = StringDecoder.decode(new byte[]{}, "") + purchaseToken + StringDecoder.decode(new byte[]{},
				"") + result;
	}

	/**
	 * Only the first sku from purchase.k() is used. An empty list or an empty first sku returns
	 * without notifying the listener.
	 */
	@Override
	public void onPurchase(Purchase purchase) {
		final ArrayList<String> skus = purchase.k();
		final String skusMessage = StringDecoder.decode(new byte[]{}, "") + skus;
		if(skus.isEmpty()) {
			StringDecoder.decode(new byte[]{}, "");
			return;
		}
		final String sku = skus.get(0);
		Logger.logInfo(logTag, StringDecoder.decode(new byte[]{}, "") + purchase.toString());
		if(TextUtils.isEmpty(sku)) {
			Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
			return;
		}
		// Both isOwned and a known subscription id are required here. Otherwise the purchase falls
		// through to the in-app check, and one matching neither branch is dropped.
		if(billingClient.isOwned(purchase) && subsSkus.contains(sku)) {
			StringDecoder.decode(new byte[]{}, "");
			Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
			String errorString = "";
			try {
				// If building the JSON fails, the stack trace is printed and onError still runs,
				// with an empty string.
				final JSONObject object = new JSONObject(purchase.d());
				object.put(StringDecoder.decode(new byte[]{}, ""), BillingContext.activity.getPackageName());
				errorString = object.toString();
			} catch(Exception e) {
				e.printStackTrace();
			}
			BillingContext.listener.onError(errorString);
		} else if(inAppSkus.contains(sku)) {
			StringDecoder.decode(new byte[]{}, "");
			Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
			// The in-app path passes purchase.d() and purchase.j() on unchanged and does not check
			// isOwned.
			BillingContext.listener.onResult(purchase.d(), purchase.j());
		}
	}

	@Override
	public void onBillingResponse(int response) {
		BillingContext.listener.onProgress(response);
	}

	/**
	 * Each call creates a new wrapper with this manager as its listener. Every later call uses the
	 * newest wrapper.
	 */
	public void initialize(Activity activity) {
		billingClient = new BillingClientWrapper(activity, this);
	}

	public void onResume(Activity activity) {

	}

	private static final class Holder {
		static final BillingManager instance = new BillingManager();
	}
}
