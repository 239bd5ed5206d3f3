/*
 * Exercises ViewTarget through a no-op subclass and a recording Request: size delivery waits for
 * layout, the request is stored as a tag on the view, and attach and detach drive the request's
 * begin and clear. TestRequest calls onLoadCleared on its target when cleared, and the last test
 * checks that after onLoadCleared the target no longer clears the request when the view detaches.
 */
package app.viewtarget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import request.Request;

@RunWith(RobolectricTestRunner.class)
public class ViewTargetTest {

    /**
     * Minimal concrete ViewTarget whose callbacks do nothing, so only the base class's behaviour
     * is under test.
     */
    static final class TestTarget extends ViewTarget<View, Object> {
        TestTarget(View view) {
            super(view);
        }

        @Override protected void onDrawableCleared(Drawable placeholder) {
        }

        @Override public void onResourceReady(Object resource) {
        }

        @Override public void onLoadFailed(Drawable errorDrawable) {
        }
    }

    /** A request that, like a real one, clears its target when it is cleared. */
    static final class TestRequest implements Request {
        final ViewTarget<?, ?> target;
        /**
         * Counters let the tests assert exactly how many times attach and detach reached begin and
         * clear.
         */
        int begins;
        int clears;
        boolean cleared;

        TestRequest(ViewTarget<?, ?> target) {
            this.target = target;
        }

        @Override public void begin() {
            begins++;
            cleared = false;
        }

        @Override public void clear() {
            clears++;
            cleared = true;
            target.onLoadCleared(null);
        }

        @Override public boolean isCleared() {
            return cleared;
        }
    }

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Idling lets the container's first layout pass run, so its width is known before views
        // are added.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sizeIsGivenOnceTheViewIsLaidOut() {
        View view = new View(activity);
        int[] size = new int[2];
        new TestTarget(view).getSize((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        // A view with no parent and no layout params has no size yet, so the callback has not run
        // and the array keeps its zeros.
        assertArrayEquals(new int[] {0, 0}, size);

        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        shadowOf(Looper.getMainLooper()).idle();

        // Once laid out, MATCH_PARENT gives the container's width and the fixed height gives 120
        // px.
        assertArrayEquals(new int[] {container.getWidth(), 120}, size);

        View fixed = new View(activity);
        fixed.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        fixed.setPadding(5, 0, 5, 0);
        new TestTarget(fixed).getSize((width, height) -> {
            size[0] = width;
            size[1] = height;
        });
        // With fixed layout params the size is given at once, minus padding: width 40 - 5 - 5 =
        // 30, height 30 - 0 - 0 = 30.
        assertArrayEquals(new int[] {30, 30}, size);
    }

    @Test
    public void requestIsKeptOnTheView() {
        View view = new View(activity);
        TestTarget target = new TestTarget(view);
        TestRequest request = new TestRequest(target);

        target.setRequest(request);

        // A fresh target on the same view finds the same request, so the request lives in the
        // view's tag, not in the target object.
        assertSame(request, new TestTarget(view).getRequest());
        view.setTag(R.id.view_target_tag, "not a request");
        // A tag that is not a Request makes getRequest throw rather than return null.
        assertThrows(IllegalArgumentException.class, target::getRequest);
    }

    @Test
    public void detachClearsTheRequestAndAttachStartsItAgain() {
        View view = new View(activity);
        container.addView(view);
        TestTarget target = new TestTarget(view);
        // waitForAttach is called before the request is set; the removeView and addView that
        // follow are expected to clear and then begin it.
        target.waitForAttach();
        TestRequest request = new TestRequest(target);
        target.setRequest(request);

        container.removeView(view);
        assertEquals(1, request.clears);
        container.addView(view);
        // Re-attaching begins the cleared request again, exactly once.
        assertEquals(1, request.begins);

        target.onLoadCleared(null);
        container.removeView(view);
        assertEquals("a cleared load no longer follows the view", 1, request.clears);
    }
}
