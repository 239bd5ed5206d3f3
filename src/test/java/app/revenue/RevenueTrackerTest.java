package app.revenue;

import analytics.Poll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/**
 * The hidden names are blank, so the five threshold keys read one value and the stored sums
 * share one preference: each case starts from empty preferences and makes one purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class RevenueTrackerTest {

    private static int purchaseEvents(String thresholds, String purchase) {
        Poll.clearPreferences();
        ShadowLog.clear();
        RevenueTracker.getInstance().trackEvent(thresholds);
        RevenueTracker.getInstance().trackPurchase(purchase);
        return ShadowLog.getLogsForTag("firebase").size();
    }

    @Test
    public void purchaseCrossingTheThresholdsSendsTheirEvents() {
        // revenue event, five threshold events, the pending sum and the weighted sum
        assertEquals(8, purchaseEvents("{'':0.05}", "{'':0.06}"));
        // below the thresholds: no threshold events
        assertEquals(3, purchaseEvents("{'':0.05}", "{'':0.04}"));
    }

    @Test
    public void adRevenueGoesToFacebookAtItsWeightedValue() {
        ShadowLog.clear();
        ad.revenue.RevenueTracker.getInstance().trackRevenue("{'':0.5}");
        assertEquals(1, ShadowLog.getLogsForTag("facebook").size());
        assertEquals(true, ShadowLog.getLogsForTag("facebook").get(0).msg.startsWith("event  3.92"));
    }
}
