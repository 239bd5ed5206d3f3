package app.ads4;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import analytics.Poll;
import app.util.SharedPrefsHelper;
import analytics.Tracker;
import app.splash.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade as the start joins it (OkSpin's listener registered). Its units' type and caps, like
 * the placements' name and networks, stand under blank hidden keys: a unit is built from a record
 * without them, and its count is kept under the blank pref name, where the start keeps a long: an
 * int goes there.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {

    @Test
    public void okSpinRewardsReachTheScriptsCallbackAndTheGateCountsEachInteractive() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Tracker.setTrackingEnabled(false);
        SharedPrefsHelper.putInt(activity, "", 0);
        List<String> rewards = new ArrayList<>();
        AdFacade facade = AdFacade.getInstance();
        facade.setListener(rewards::add);
        facade.configureUnits(new JSONArray("[{}]"));

        facade.openSpin(activity, "gspace-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards.size());
        assertEquals(1, AppUtils.getInt(activity, "", 0));
        String orderId = new JSONArray(rewards.get(0)).getJSONObject(0).getString("");
        facade.notifySpinPayout(orderId);
        assertEquals(1, Poll.count("okspin", "notifyGSPubTaskPayout " + orderId));
    }
}
