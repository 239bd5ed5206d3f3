/*
 * Static shared state: the callback and activity that the billing code reads, plus a user id.
 */
package app.billing;

import android.app.Activity;

public class BillingContext {
	public static ResultCallback listener;
	public static Activity activity;
	public static String userId = "";
}
