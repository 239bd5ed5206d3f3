/*
 * Accumulates positive revenue amounts reported as JSON and logs them as analytics events, keeping
 * running totals in persistent key-value storage through AppUtils. trackRevenue parses each report
 * and passes a positive amount to accumulateRevenue. That method logs the amount straight away,
 * adds it to a lifetime total and to 24-, 48- and 72-hour window totals measured from the first
 * time elapsedHours ran, and logs each closed window's total once, guarded by a stored flag.
 * sendEvent builds the event parameters and logs through AppRuntime.getAnalytics(), which
 * trackRevenue checks for null before anything else runs.
 */
package ad.revenue;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.appsflyer.ad.AppRuntime;
import com.appsflyer.AppHolder;
import com.appsflyer.FeatureSwitches;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.json.JSONObject;

import strings.StringDecoder;
import app.splash.AppUtils;

public class RevenueTracker {


    private final String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Stays false until initDebugMode reads the application's debuggable flag.
     */
    private boolean isDebug = false;
    private static RevenueTracker instance;
    /**
     * Storage key for the start time in epoch milliseconds; a stored 0, or no value, means no
     * start has been recorded yet.
     */
    private static String elapsedKey = StringDecoder.decode(new byte[]{}, "");
    /**
     * Storage keys for the window totals; an amount is added to every window that has not yet
     * closed, and only positive amounts are added, so the 72-hour total is at least the 48-hour
     * total, which is at least the 24-hour total.
     */
    private static String revenue24h = StringDecoder.decode(new byte[]{}, "");
    private static String revenue48h = StringDecoder.decode(new byte[]{}, "");
    private static String revenue72h = StringDecoder.decode(new byte[]{}, "");
    /**
     * Storage flags marking that a window's total has already been logged, so each window total is
     * sent once.
     */
    private static String sent24h = StringDecoder.decode(new byte[]{}, "");
    private static String sent48h = StringDecoder.decode(new byte[]{}, "");
    private static String sent72h = StringDecoder.decode(new byte[]{}, "");
    /**
     * Public, so code outside this class can read the lifetime total under the same key.
     */
    public static String revenueTotal = StringDecoder.decode(new byte[]{}, "");

    private RevenueTracker() {}

    /**
     * Truncates both times to whole hours since the epoch before subtracting, so crossing an hour
     * boundary counts as an hour: a start at 10:59 and a now of 11:01 give 1. The first call
     * stores now as the start and returns 0.
     */
    private int elapsedHours() {
        long previousTime = AppUtils.getLong(AppHolder.getApplication(), elapsedKey, 0);
        long currentTime = System.currentTimeMillis();
        if (previousTime == 0) {
            StringDecoder.decode(new byte[]{}, "");
            // first call: the current time becomes the start time
            previousTime = currentTime;
            AppUtils.putLong(AppHolder.getApplication(), elapsedKey, currentTime);
        }
        int currentTimeHour = (int) (currentTime / (60 * 60 * 1000));
        int previousTimeHour = (int) (previousTime / (60 * 60 * 1000));
        return currentTimeHour - previousTimeHour;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }


    /**
     * Checks the debuggable bit in the application's flags and, when it is set, turns on the
     * Facebook SDK's debug mode and app-event logging.
     */
    public void initDebugMode() {
        isDebug = (AppHolder.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
           StringDecoder.decode(new byte[]{}, "");
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * logdata must be a JSON object with a numeric revenue field; malformed JSON or a missing
     * field throws, and the catch prints the exception and drops the report.
     */
    public  void trackRevenue(String logdata) {

        try {
            // Either guard returns before parsing, so nothing is accumulated or logged while the
            // switch is off or analytics is absent.
            if (!FeatureSwitches.isFacebookRevenueEnabled()) return;
            if (AppRuntime.getAnalytics() == null) {
                StringDecoder.decode(new byte[]{}, "");
                return;
            }
            double revenue = new JSONObject(logdata).getDouble(StringDecoder.decode(new byte[]{}, ""));
            String message = StringDecoder.decode(new byte[]{}, "") + revenue;
            // Zero, negative and NaN amounts fail this test and are ignored; a passing amount is
            // narrowed to float for storage.
            if (revenue > 0) {
               accumulateRevenue((float) revenue);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void accumulateRevenue(float rev) {
        if (isDebug) {
            String debugMessage = StringDecoder.decode(new byte[]{}, "") + rev;
        }
        sendEvent(StringDecoder.decode(new byte[]{}, ""), rev);
        // add to the total revenue while the stored counter is at most 8
        if (AppUtils.getInt(AppRuntime.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0) <= 8) {
            float newRevenue = AppUtils.getFloat(AppHolder.getApplication(), revenueTotal, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenueTotal, newRevenue);
        }
        // Example: with the start stored 30 hours ago, this test fails and the next passes, so rev
        // goes to the 48- and 72-hour totals, and the first such call also logs the 24-hour total.
        if (elapsedHours() < 24) {
            float revenue24 = AppUtils.getFloat(AppHolder.getApplication(), revenue24h, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenue24h, revenue24);
            float revenue48 = AppUtils.getFloat(AppHolder.getApplication(), revenue48h, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenue48h, revenue48);

            float revenue72 = AppUtils.getFloat(AppHolder.getApplication(), revenue72h, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenue72h, revenue72);

        } else if (elapsedHours() < 48) {
            float revenue48 = AppUtils.getFloat(AppHolder.getApplication(), revenue48h, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenue48h, revenue48);

            float revenue72 = AppUtils.getFloat(AppHolder.getApplication(), revenue72h, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenue72h, revenue72);


            // The 24-hour total read here is final, because once 24 hours have passed no branch
            // adds to revenue24h any more.
            if (!AppUtils.getBoolean(AppHolder.getApplication(), sent24h, false)) {
                float rev24Tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue24h, 0);
                AppUtils.putBoolean(AppHolder.getApplication(), sent24h, true);
                sendEvent(StringDecoder.decode(new byte[]{}, ""), rev24Tmp);
            }

        } else if (elapsedHours() < 72) {
            float revenue72tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue72h, 0) + rev;
            AppUtils.putFloat(AppHolder.getApplication(), revenue72h, revenue72tmp);

            if (!AppUtils.getBoolean(AppHolder.getApplication(), sent24h, false)) {
                float rev24Tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue24h, 0);
                AppUtils.putBoolean(AppHolder.getApplication(), sent24h, true);
                sendEvent(StringDecoder.decode(new byte[]{}, ""), rev24Tmp);
            }

            if (!AppUtils.getBoolean(AppHolder.getApplication(), sent48h, false)) {
                float rev48Tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue48h, 0);
                AppUtils.putBoolean(AppHolder.getApplication(), sent48h, true);
                sendEvent(StringDecoder.decode(new byte[]{}, ""), rev48Tmp);
            }


        } else {
            // After 72 hours nothing is added to any window; only window totals not yet sent are
            // logged, each once.
            if (!AppUtils.getBoolean(AppHolder.getApplication(), sent24h, false)) {
                float rev24Tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue24h, 0);
                AppUtils.putBoolean(AppHolder.getApplication(), sent24h, true);
                sendEvent(StringDecoder.decode(new byte[]{}, ""), rev24Tmp);
            }

            if (!AppUtils.getBoolean(AppHolder.getApplication(), sent48h, false)) {
                float rev48Tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue48h, 0);
                AppUtils.putBoolean(AppHolder.getApplication(), sent48h, true);
                sendEvent(StringDecoder.decode(new byte[]{}, ""), rev48Tmp);
            }

            if (!AppUtils.getBoolean(AppHolder.getApplication(), sent72h, false)) {
                float rev72Tmp = AppUtils.getFloat(AppHolder.getApplication(), revenue72h, 0);
                AppUtils.putBoolean(AppHolder.getApplication(), sent72h, true);
                sendEvent(StringDecoder.decode(new byte[]{}, ""), rev72Tmp);
            }
        }
    }

    /**
     * Builds a Bundle of fixed parameters plus one extra flag chosen by comparing eventname
     * case-insensitively, then logs the event with rev scaled by 7.85 as its value.
     */
    private  void sendEvent(String eventname, float rev) {

        String possibleEventLog = StringDecoder.decode(new byte[]{}, "") + eventname
                + StringDecoder.decode(new byte[]{}, "") + rev;
        Bundle parameters = new Bundle();
        parameters.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        parameters.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        parameters.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        parameters.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(eventname)) {
            parameters.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(eventname)) {
            parameters.putInt(StringDecoder.decode(new byte[]{}, ""), 1);
        }

        // getAnalytics() is not checked here; sendEvent is reached only through trackRevenue,
        // which has already returned if it was null.
        AppRuntime.getAnalytics().logEvent(eventname,
                rev * 7.85f, parameters);

    }


}
