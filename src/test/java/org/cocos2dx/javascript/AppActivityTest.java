/*
 * Starts the app under Robolectric and checks that the application object, its static context and
 * AppState all refer to the same instance. It then checks that AppActivity reaches RESUMED with a
 * visible, attached container holding one child, and that it registers itself in AppState.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.infinity.robmetacoin.MYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.AppState;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void appStartsAndShowsTheGameContainer() {
        // Robolectric must have created MYApplication as the application class, and both static
        // getters must hand back that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MYApplication);
        assertSame(RuntimeEnvironment.getApplication(), MYApplication.getAppContext());
        assertSame(MYApplication.getAppContext(), AppState.getAppContext());

        // setup drives the activity through create, start, resume and making it visible, which is
        // why the container can be attached to a window.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertEquals(View.VISIBLE, activity.getContainer().getVisibility());
        assertTrue(activity.getContainer().isAttachedToWindow());
        // Exactly one child view is expected in the container after setup.
        assertEquals(1, activity.getContainer().getChildCount());
        assertSame(activity, AppState.getActivity());
    }
}
