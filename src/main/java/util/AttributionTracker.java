package util;

import com.appsflyer.h_2;
import com.appsflyer.AppHolder;

/** The attribution SDK's install id, and the script's LTV and ad revenue as valued events to the Facebook logger. */
public class AttributionTracker {

    public static String getId() {
        return h_2.d();
    }

    public static void trackLtv(String money) {
        AppHolder.getLogger().a("ltv", Double.parseDouble(money), null);
    }

    public static void trackAdRevenue(float revenue) {
        AppHolder.getLogger().a("ad_revenue", revenue, null);
    }
}
