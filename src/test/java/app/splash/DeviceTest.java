package app.splash;

import android.app.Application;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ViewGroup;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads4.AdTestHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void splashMaskShowsOverTheActivityAndFadesOut() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        SplashOverlay.getInstance().show(activity, content);
        assertEquals(before + 1, content.getChildCount());
        assertTrue(content.getChildAt(before).getBackground() != null);
        SplashOverlay.getInstance().hide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(before, content.getChildCount());
    }

    /** The vibrator's service name is blank: the test hands the device's vibrator in under it. */
    @Test
    public void hapticsPlayOneShotsAndJsonPatternsAndCancel() {
        Application app = RuntimeEnvironment.getApplication();
        Vibrator vibrator = AdTestHelper.handService(app, Vibrator.class);

        VibrationHelper.vibrateOneShot(app, 200, 80);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        VibrationHelper.cancel(app);
        assertFalse(shadowOf(vibrator).isVibrating());

        // the pattern's key is the hidden string's bytes as they stand
        VibrationHelper.vibrateFromJson(app, "{\"F\\u0003EMSDX\":[0,100,50,200]}", -1);
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadowOf(vibrator).getPattern());
    }

    /** The android id's and the cached id's names are hidden (blank). */
    @Test
    public void deviceIdIsTheWholeHexOfTheAndroidIdAndIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "", "a1b2c3d4");
        AppUtils.putString(app, "", "");
        String id = DeviceInfo.getDeviceId();
        assertEquals(DeviceInfo.hashStringToHex("a1b2c3d4"), id);
        assertEquals(id, DeviceInfo.getCachedDeviceId());
    }

    @Test
    public void hexRules() {
        assertTrue(DeviceInfo.isHexString("0f"));
        assertFalse(DeviceInfo.isHexString("0g"));
    }
}
