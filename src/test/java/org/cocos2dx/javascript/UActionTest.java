/*
 * Drives UAction's static calls against a freshly set-up AppActivity and checks what they start,
 * toast and log. This covers share and email intents, clipboard copy and paste, the review flow,
 * event logging, opening apps, pages and store listings, and web view calls passed to the engine.
 * Started intents are taken from the activity shadow's queue, and logs are counted through
 * Poll.count by tag and exact text.
 */
package org.cocos2dx.javascript;

import static analytics.Poll.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.review.ReviewManagerFactory;

import app.util.AppState;

import org.cocos2dx.lib.Cocos2dxWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The script's calls, as the engine makes them, on the running app. */
@RunWith(RobolectricTestRunner.class)
public class UActionTest {

    /**
     * Set again before each test. Every getNextStartedActivity call removes one started intent
     * from its queue and returns null once nothing more was started.
     */
    private ShadowActivity activity;

    @Before
    public void start() {
        activity = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
    }

    @Test
    public void shareAndEmailStartTheirIntents() {
        UAction.share("Come play", "https://example.com");
        // share goes through startActivityForResult with request code 10, wrapping a chooser
        // around an ACTION_SEND whose text is the message and the link joined by one space.
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(10, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come play https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));

        UAction.email("a@b.c", "Hi", "Body");
        // email starts without a request code, putting the recipient in a mailto Uri and the
        // subject and body in extras.
        Intent mail = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@b.c", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pasteToastsWhatCopyPutOnTheClipboardAndNothingWhenEmpty() {
        UAction.paste();
        idleMainLooper();
        // With an empty clipboard, paste shows no toast at all.
        assertNull(ShadowToast.getLatestToast());
        UAction.copy("code-42");
        UAction.paste();
        idleMainLooper();
        assertEquals("code-42", ShadowToast.getTextOfLatestToast());

        ClipboardManager clipboard = (ClipboardManager) AppState.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip with a null label still pastes its item's text.
        clipboard.setPrimaryClip(new ClipData(null, new String[]{"text/plain"}, new ClipData.Item("no-label")));
        UAction.paste();
        idleMainLooper();
        assertEquals("no-label", ShadowToast.getTextOfLatestToast());
        // A clip holding only a Uri pastes the Uri as text.
        clipboard.setPrimaryClip(ClipData.newRawUri("Link", Uri.parse("https://example.com/invite")));
        UAction.paste();
        idleMainLooper();
        assertEquals("https://example.com/invite", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markAppRunsTheReviewFlowAndLogsAFailure() {
        UAction.markApp();
        idleMainLooper();
        assertEquals(1, count("review", "launchReviewFlow AppActivity"));
        // Setting this static makes the next review request fail; afterwards the failure is logged
        // under "Review", and the success count staying at 1 shows the flow was not launched
        // again.
        ReviewManagerFactory.failure = new Exception("no store");
        UAction.markApp();
        idleMainLooper();
        assertEquals(1, count("Review", "no store"));
        assertEquals(1, count("review", "launchReviewFlow AppActivity"));
    }

    @Test
    public void jsonEventsGoAsMapsAndOthersAsText() {
        UAction.event("level", "{\"n\":3}");
        UAction.event("tap", "plain");
        UAction.event("bad", "{oops");
        UAction.event("empty", "");
        // A JSON object is logged as a map, so {"n":3} becomes {n=3}; plain text is logged as it
        // is.
        assertEquals(1, count("EventAnalytics", "event level {n=3}"));
        assertEquals(1, count("EventAnalytics", "event tap plain"));
        // Malformed JSON logs "Invalid Value" under Umeng and is still logged as plain text; an
        // empty value leaves a trailing space after the name.
        assertEquals(1, count("Umeng", "Invalid Value:{oops"));
        assertEquals(1, count("EventAnalytics", "event bad {oops"));
        assertEquals(1, count("EventAnalytics", "event empty "));
    }

    @Test
    public void openAndLaunchStartAppsPagesAndStoreListings() {
        UAction.open("com.android.game");
        // In this test environment "com.android.game" resolves to AppActivity, while a package
        // that is not installed starts nothing.
        assertEquals(AppActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
        UAction.open("com.not.installed");
        assertNull(activity.getNextStartedActivity());

        UAction.launch("https://example.com/page");
        Intent page = activity.getNextStartedActivity();
        assertEquals("https://example.com/page", page.getDataString());
        // A URL is opened without FLAG_ACTIVITY_NEW_TASK, whereas a bare package name becomes a
        // market details link that does carry that flag.
        assertEquals(0, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        UAction.launch("com.example.other");
        Intent store = activity.getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An empty target starts nothing.
        UAction.launch("");
        assertNull(activity.getNextStartedActivity());

        // openOtherAppActivity returns false and starts nothing for a missing package; for an
        // installed one it returns true and starts an intent whose data is the given Uri.
        assertFalse(UAction.openOtherAppActivity("com.not.installed", "https://example.com"));
        assertNull(activity.getNextStartedActivity());
        assertTrue(UAction.openOtherAppActivity("com.android.game", "https://example.com/deep"));
        assertEquals("https://example.com/deep", activity.getNextStartedActivity().getDataString());
    }

    @Test
    public void webViewCallsReachTheEngine() {
        UAction.clickWebView(1.5f, 2f);
        UAction.touchWebView(true);
        UAction.focusWebView(false);
        // The click is passed on with view index 0 and the exact coordinates, the touch flag sets
        // the static Cocos2dxWebView.canTouchWebview, and the focus call is logged as
        // setFocusable.
        assertEquals(1, count("cocos2dx", "clickWebView 0 1.5 2.0"));
        assertTrue(Cocos2dxWebView.canTouchWebview);
        assertEquals(1, count("cocos2dx", "setFocusable 0 false"));
    }
}
