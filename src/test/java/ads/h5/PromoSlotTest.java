/*
 * Robolectric tests of AdManager promo slots on a real AppActivity. The first test shows an item
 * at a given place and size, waits for its image, taps it to check the view intent, then hides the
 * slot. The second test checks the two numbers setPromo takes last: a show-count cap, and a
 * spacing that refuses an immediate reshow. Moving a slot that is already shown is not refused.
 */
package ads.h5;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import analytics.Poll;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoSlotTest {
    /**
     * The item has an empty actionType, the URL a tap opens, and an image from an android.resource
     * URI inside the app.
     */
    private static final String ITEM = "{\"actionType\":\"\",\"url\":\"https://example.com/promo\","
            + "\"imageUrl\":\"android.resource://com.android.game/mipmap/app_launcher_mask\"}";
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    private final AdManager ads = AdManager.getInstance();
    /**
     * The content frame, whose last child is the most recently shown overlay.
     */
    private final ViewGroup content = activity.findViewById(android.R.id.content);

    @Test
    public void slotShowsItsImageOverTheActivityAndATapOpensTheUrl() throws Exception {
        ads.setPromo(activity, "slot", ITEM, 0, 0);

        assertTrue(ads.show(activity, "slot", 10, 20, 100, 50));
        // The overlay is appended last to the content frame, with the item view as its first
        // child.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        PromoItemView item = (PromoItemView) overlay.getChildAt(0);
        assertEquals(10f, item.getX(), 0);
        assertEquals(20f, item.getY(), 0);
        assertEquals(100, item.getLayoutParams().width);
        ImageView image = (ImageView) item.getChildAt(0);
        // Poll waits in real time and idles the main looper between tries, so the image can arrive
        // off the main thread.
        assertTrue(Poll.until(() -> image.getDrawable() != null));

        item.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/promo"), opened.getData());

        // Hiding detaches the whole overlay, not just the item.
        ads.hide("slot");
        assertNull(overlay.getParent());
    }

    @Test
    public void capRefusesANewShowPastTheCountOrTooSoonButMovesAShownSlot() {
        // Cap of one show and no spacing.
        ads.setPromo(activity, "once", ITEM, 1, 0);
        assertTrue(ads.show(activity, "once", 0, 0, 50, 50));
        // A show while the slot is still shown moves it instead of counting as a new show, so it
        // succeeds despite the cap.
        assertTrue(ads.show(activity, "once", 30, 0, 50, 50));
        ads.hide("once");
        assertFalse(ads.show(activity, "once", 0, 0, 50, 50));
        // Setting the same promo again does not reset its count, so the slot stays refused.
        ads.setPromo(activity, "once", ITEM, 1, 0);
        assertFalse(ads.show(activity, "once", 0, 0, 50, 50));

        // No count cap, a spacing of 60, and an immediate show after hide is refused.
        ads.setPromo(activity, "spaced", ITEM, 0, 60);
        assertTrue(ads.show(activity, "spaced", 0, 0, 50, 50));
        ads.hide("spaced");
        assertFalse(ads.show(activity, "spaced", 0, 0, 50, 50));
    }
}
