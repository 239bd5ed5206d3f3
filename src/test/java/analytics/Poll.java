package analytics;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import app.config3.ConfigStore;

import static org.robolectric.Shadows.shadowOf;

/** Waits, in real time, for work done on background threads (uploads, the queue's thread). */
public class Poll {

    public static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Clears the app's preferences, where every value the blank keys name shares one key. */
    public static void clearPreferences() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** Points the app's game-server setting (its manifest's meta-data) at the given address. */
    public static void setGameServer(String url) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ConfigStore.GAME_SERVERS, url);
    }

    /**
     * Hands the device's connectivity service in under its hidden (blank) name, after the endpoint
     * race has read its history, before any other value shares its blank preference name.
     */
    public static void setNetwork() {
        clearPreferences();
        ads.waterfall.WaterfallManager.getInstance();
        ads4.AdTestHelper.handConnectivity(RuntimeEnvironment.getApplication());
    }

    /** Log lines under the tag whose message is the given one. */
    public static long count(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(message)).count();
    }

    /** Log lines under the tag whose message starts with the given text. */
    public static long logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }
}
