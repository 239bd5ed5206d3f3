/*
 * Receives the application's activity lifecycle callbacks through one shared instance. It forwards
 * created, resumed, paused and destroyed events to SdkFacade. When
 * FeatureSwitches.isNetOptEnabled() is true, it also forwards started, resumed, destroyed and
 * result events to NetOptCtrl. Resumes set AppHolder.inForeground to true and pauses set it to
 * false. initialize(...) records an activity, installs the ErrorReporter on RetryingEventReporter
 * and sets initialized, which RetryingEventReporter.initialize() checks before it replays
 * anything.
 */
package app.ads6;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppHolder;
import com.appsflyer.FeatureSwitches;
import com.appsflyer.netopt.netopt.NetOptCtrl;

import app.launch.SdkFacade;
import app.splash.SplashOverlay;
import od.ViewTargetHelper;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Created when the class loads, so getInstance() never returns null and every caller reads and
     * writes the same fields.
     */
    private static ActivityTracker instance = new ActivityTracker();

    /**
     * Assigned only in initialize(...), never by the lifecycle callbacks, so it stays null until
     * then and need not be the activity now in front.
     */
    public Activity currentActivity = null;

    /**
     * Read by RetryingEventReporter.initialize() to choose between replaying pending calls and
     * only logging a message.
     */
    public boolean initialized = false;

    /**
     * Set on the first resume, so the overlay is shown on the first resumed activity only.
     */
    private boolean bannerAttached = false;
    public boolean enabled = false;

    public int sessionId = 0;
    public String sessionToken = "";

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Stores the session id and token; the name is not kept.
     */
    public void setSession(int id, String sessionName, String token) {
        sessionId = id;
        sessionToken = token;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void onActivityPaused(@NonNull Activity activity) {
        AppHolder.inForeground = false;
        SdkFacade.getInstance().onActivityPaused(activity);
    }

    /**
     * On the first resume the overlay is attached to the activity's content view.
     */
    public void onActivityResumed(@NonNull Activity activity) {
        AppHolder.inForeground = true;
        String from = strings.StringDecoder.decode(new byte[]{}, "");
        String from2 = strings.StringDecoder.decode(new byte[]{}, "") + activity.getClass().getSimpleName();
        // The flag is set after the try block even when show throws, so a failed overlay is not
        // tried again on later resumes.
        if (bannerAttached == false) {
            try {
                // android.R.id.content is the parent view of the activity's own layout, so the
                // overlay is added inside the window content.
                SplashOverlay.getInstance().show(activity, (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {

                e.printStackTrace();
            }
            bannerAttached = true;
        }
        // Runs on every resume, after the one-time overlay step.
        SdkFacade.getInstance().onActivityResumed(activity);
        if (FeatureSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityResumed(activity);
        }
    }

    public void onActivityStarted(@NonNull Activity activity) {
        if (FeatureSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityStarted(activity);
        }
    }

    public String getSessionToken() {

        return sessionToken;
    }

    /**
     * The delegate is installed before initialized becomes true, so a later
     * RetryingEventReporter.initialize() replays into this delegate rather than the default one.
     * The view attach happens last.
     */
    public void initialize(Activity activity, ErrorReporter delegate, ViewGroup view) {
        AppHolder.setActivity(activity);
        RetryingEventReporter.getInstance().setDelegate(delegate);

        currentActivity = activity;
        initialized = true;

        ViewTargetHelper.getInstance().attach(activity, view);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        SdkFacade.getInstance().onActivityCreated(activity, savedInstanceState);
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        SdkFacade.getInstance().onActivityDestroyed(activity);
        if (FeatureSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityDestroyed(activity);
        }
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        if (FeatureSwitches.isNetOptEnabled()) {
            NetOptCtrl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public interface EventCallback {
        void onResult(String key, String data);
    }

    /**
     * The stopped and save-state callbacks do nothing; the ActivityLifecycleCallbacks interface
     * requires them.
     */
    public void onActivityStopped(@NonNull Activity activity) {

    }

    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
