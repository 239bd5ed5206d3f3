/*
 * Drives AppActivity through its lifecycle and checks, through Poll's per-tag call counts, that
 * each event reaches the hooked services: referrer, billing, attribution, netopt and the
 * foreground flag. It also checks that the splash mask is added to the content view only on the
 * first activity's first resume.
 */
package app.ads6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.appsflyer.AppHolder;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import analytics.Poll;

/** The lifecycle hub as the start joins it: MYApplication's callbacks, AppActivity's initialize. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void eachLifecycleEventReachesTheFacadeAndTheMaskShowsOnTheFirstResumeOnly() {
        // Counted before any activity is built, so the connection comes from the application's own
        // start.
        assertEquals(1, Poll.count("installreferrer", "startConnection"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Two children means the content view plus the mask.
        assertEquals(2, content.getChildCount());
        assertTrue(ActivityTracker.getInstance().initialized);
        assertTrue(AppHolder.inForeground);
        assertEquals(1, Poll.count("billing", "startConnection"));
        assertEquals(1, Poll.count("AdAttributionTracker", "resume AppActivity"));
        assertEquals(1, Poll.count("netopt", "resumed AppActivity"));

        controller.pause();
        assertFalse(AppHolder.inForeground);
        assertEquals(1, Poll.count("AdAttributionTracker", "pause AppActivity"));
        controller.resume();
        // Resuming again adds no second mask.
        assertEquals(2, content.getChildCount());
        AppActivity second = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A second activity built later gets no mask, so its content has a single child.
        assertEquals(1, ((ViewGroup) second.findViewById(android.R.id.content)).getChildCount());

        // Full teardown ends the billing connection and reports the destroy, each exactly once.
        controller.pause().stop().destroy();
        assertEquals(1, Poll.count("billing", "endConnection"));
        assertEquals(1, Poll.count("netopt", "destroyed AppActivity"));
    }
}
