/*
 * Static entry point that passes most calls straight to the single BillingManager instance. init
 * must run first. It stores the activity and callback in BillingContext, turns logging on only for
 * debuggable builds, creates the manager's billing client and records analytics properties.
 * setUserId only writes BillingContext. Purchases are posted to the activity's UI thread before
 * they reach the manager.
 */
package app.billing;

import android.app.Activity;

import androidx.collection.ArrayMap;

import analytics.Tracker;
import strings.StringDecoder;

public class BillingFacade {
	private static String logPrefix = StringDecoder.decode(new byte[]{}, "");

	/**
	 * BillingContext is filled before the manager is initialized because the manager's callbacks
	 * read BillingContext.listener and BillingContext.activity.
	 */
	public static void init(Activity activity, ResultCallback r) {
		Logger.setEnabled(AndroidUtils.isDebuggable(activity));
		BillingContext.activity = activity;
		BillingContext.listener = r;

		BillingManager.getInstance().initialize(activity);
		Tracker.trackProperties(StringDecoder.decode(new byte[]{}, ""), new ArrayMap<String, Object>() {
			{
				put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
				put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			}
		});
	}

	public static void release(Activity activity) {
		BillingManager.getInstance().release(activity);
	}

	public static void setUserId(String userId) {
		BillingContext.userId = userId;
	}

	public static String getSkuTitle(String sku) {
		return BillingManager.getInstance().getSkuTitle(sku);
	}

	public static String getSkuPrice(String sku) {
		return BillingManager.getInstance().getSkuPrice(sku);
	}

	/**
	 * Uses empty strings for both the old sku and the package key.
	 */
	public static void purchase(String sku) {
		launchPurchase(sku, "", "");
	}

	public static String getSkuDetails(final String sku) {
		return BillingManager.getInstance().getSkuDetails(sku);
	}

	public static boolean isReady() {
		return BillingManager.getInstance().isReady();
	}

	/**
	 * Returns false when the manager has no client, for example before init or after release.
	 */
	public static boolean hasPurchase(String sku) {
		final boolean result = BillingManager.getInstance().hasPurchase(sku);
		final String message = sku + StringDecoder.decode(new byte[]{}, "") + result;
		return result;
	}

	public static void onResume(Activity activity) {
		BillingManager.getInstance().onResume(activity);
	}

	public static void queryProducts(final String[] inAppIds, final String[] subsIds) {
		BillingManager.getInstance().queryProducts(inAppIds, subsIds);
	}

	public static void refreshPurchases() {
		BillingManager.getInstance().refreshPurchases();
	}

	/**
	 * Needs init to have set BillingContext.activity first, or the dereference throws
	 * NullPointerException. The manager receives packageKey as its third argument, which it names
	 * skuType.
	 */
	public static void launchPurchase(final String sku, final String oldSku, final String packageKey) {
		BillingContext.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BillingManager.getInstance().startPurchase(sku, oldSku, packageKey);
			}
		});
	}

	public static long getPriceAmount(final String sku) {
		return BillingManager.getInstance().getPriceAmount(sku);
	}
}
