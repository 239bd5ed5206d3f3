package util;

import com.appsflyer.AttributionTracker;
import com.appsflyer.i_2;

/** The attribution SDK's install id, and the script's LTV and ad revenue as valued events to the Facebook logger. */
public class DefaultTracker {

    public static String getId() {
        return AttributionTracker.getInstallId();
    }

    public static void trackLtv(String money) {
        i_2.a().logEvent("ltv", Double.parseDouble(money), null);
    }

    public static void trackAdRevenue(float revenue) {
        i_2.a().logEvent("ad_revenue", revenue, null);
    }
}
