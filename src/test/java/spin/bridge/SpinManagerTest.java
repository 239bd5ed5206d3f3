package spin.bridge;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.Tracker;
import app.util.SharedPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OkSpin as the start inits it (key and interactive placement from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class SpinManagerTest {

    /** A callback that records each call as its name and first argument. */
    private static SpinCallback recorder(List<String> got) {
        return (SpinCallback) Proxy.newProxyInstance(SpinCallback.class.getClassLoader(),
                new Class<?>[]{SpinCallback.class}, (proxy, method, args) -> got.add(method.getName()
                        + (args == null ? "" : " " + args[0])));
    }

    /** The orders of the last rewards passed on. */
    private static JSONArray lastRewards(List<String> got) throws Exception {
        String last = null;
        for (String call : got) {
            if (call.startsWith("onRewards ")) {
                last = call.substring("onRewards ".length());
            }
        }
        return new JSONArray(last);
    }

    @Test
    public void iconAtItsPlaceInteractiveAndGSpaceRewardsPaidOut() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // the user id's hidden pref key is blank, shared with a long the start keeps: a string goes
        // there; the analytics backend, whose keys clash the same way, stays quiet
        SharedPrefsHelper.putString(activity, "", "user-7");
        Tracker.setTrackingEnabled(false);
        List<String> got = new ArrayList<>();
        List<String> local = new ArrayList<>();
        SpinManager spin = SpinManager.getInstance();
        spin.setListener(recorder(got));
        spin.setFallbackListener(recorder(local));
        shadowOf(Looper.getMainLooper()).idle();

        spin.loadIcon("icon-1");
        shadowOf(Looper.getMainLooper()).idle();
        spin.showIcon(activity, "icon-1", 96, 96, 40, 300);
        assertTrue(spin.isIconVisible("icon-1"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View icon = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(300f, icon.getY(), 0);
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onIconReady icon-1", "onIconClick icon-1"), got);

        // a GSpace visit's order is passed on as JSON; the two hidden keys are blank, so the
        // order id, put last, stands under ""; once paid out it is not passed on again
        spin.openSpin(activity, "gspace-1");
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray first = lastRewards(got);
        assertEquals(1, first.length());
        String orderId = first.getJSONObject(0).getString("");
        spin.notifyPayout(orderId);
        spin.openSpin(activity, "gspace-1");
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray second = lastRewards(got);
        assertEquals(1, second.length());
        assertNotEquals(orderId, second.getJSONObject(0).getString(""));

        // the manifest's interactive placement is local: its callbacks go to the fallback listener
        spin.openInteractive();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInteractiveOpen okspin-interactive", "onInteractiveClose okspin-interactive"),
                local);
    }
}
