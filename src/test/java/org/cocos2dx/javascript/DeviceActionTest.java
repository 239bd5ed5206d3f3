/*
 * Calls DeviceAction's static methods against a freshly set-up AppActivity and observes their
 * effects through Robolectric shadows and the log counts that Poll.count reads by tag and exact
 * text. It covers the vibration pattern, a toast, the install id, LTV and ad-revenue reports, and
 * a saveData and loadData round trip.
 */
package org.cocos2dx.javascript;

import static analytics.Poll.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;

import com.appsflyer.AttributionTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.SharedPrefsHelper;
import util.DeviceFacts;

/** The script's device calls, as the engine makes them, on the running app. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionTest {

    /**
     * A new activity is built and set up for each test before its body runs, and DeviceAction
     * reaches it without being passed it.
     */
    private final Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    @Test
    public void vibratesAndToasts() {
        DeviceAction.vibrator(300, 0);
        // vibrator(300, 0) yields the pattern {0, 300}: no wait, then 300 milliseconds of
        // vibration.
        assertArrayEquals(new long[]{0, 300}, shadowOf(activity.getSystemService(Vibrator.class)).getPattern());
        DeviceAction.toast("saved");
        // The toast is only shown once the main looper runs its queued work, so the looper is
        // idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void givesTheInstallIdAndReportsLtvAndAdRevenue() {
        assertEquals(AttributionTracker.getInstallId(), DeviceAction.fbst());
        assertFalse(DeviceAction.fbst().isEmpty());
        DeviceAction.onLtv("4.99");
        DeviceAction.onAdRevenue(0.5f);
        // Each report is logged exactly once under the "facebook" tag, with the value as passed
        // and the literal text null after it.
        assertEquals(1, count("facebook", "event ltv 4.99 null"));
        assertEquals(1, count("facebook", "event ad_revenue 0.5 null"));
    }

    /**
     * Every hidden preference key is blank: the start's analytics keep a long under it, where
     * DeviceInfo reads the device id as a string, so loadData stops there until a string is kept.
     */
    @Test
    public void loadDataGivesBackWhatSaveDataKept() throws Exception {
        DeviceAction.saveData("{\"a\":12}", "k1", "k2", "k3");
        assertEquals("{\"a\":12}", DeviceFacts.readSavedData(activity));

        SharedPrefsHelper.putString(activity, "", "dev-1");
        // loadData returns Base64 without line wraps, which is decoded to a JSON object; it
        // carries the saved field, the device id stored above and two fixed channel fields.
        JSONObject data = new JSONObject(new String(Base64.decode(DeviceAction.loadData(), Base64.NO_WRAP)));
        assertEquals("12", data.getString("a"));
        assertEquals("dev-1", data.getString("deviceID"));
        // Neither "channel" nor "isWawa" was saved, so loadData adds both itself.
        assertEquals("wawa", data.getString("channel"));
        assertEquals(1, data.getInt("isWawa"));
    }
}
