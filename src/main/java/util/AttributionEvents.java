package util;

import com.appsflyer.AttributionTracker;
import com.appsflyer.AppHolder;

/** The attribution SDK's install id, and the script's LTV and ad revenue as valued events to the Facebook logger. */
public class AttributionEvents {

    public static String getId() {
        return AttributionTracker.getInstallId();
    }

    public static void trackLtv(String money) {
        AppHolder.getLogger().logEvent("ltv", Double.parseDouble(money), null);
    }

    public static void trackAdRevenue(float revenue) {
        AppHolder.getLogger().logEvent("ad_revenue", revenue, null);
    }
}
