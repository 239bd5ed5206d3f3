/*
 * ErrorLogger satisfies ErrorReporter by writing calls to Android's error log under one shared tag
 * and doing nothing else. Every boolean method returns true whatever its input, so a caller that
 * branches on the result always takes the accepted path. Some methods append their argument to the
 * logged message and others log only a fixed decoded text. The class holds no state beyond the
 * static tag, so calls may come in any order and from any instance.
 */
package app.ads6;

import android.util.Log;

import com.appsflyer.AdEvent;
import com.appsflyer.BatchItem;
import com.appsflyer.StoreProduct;

import java.util.List;

import strings.StringDecoder;

// Local error logger: every callback only logs and reports success
public class ErrorLogger implements ErrorReporter {
    /**
     * Decoded once when the class initializes and shared by every Log.e call; since it is static
     * and not final, reassigning it changes the tag for all later calls.
     */
    private static String logTag = StringDecoder.decode(new byte[]{}, "");

    @Override
    public boolean validateToken(String tok) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkKeyword(String kw) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkScreen(String scr) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkAdUnit(String au) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * Returns true without writing any log line, the one check here that skips logging.
     */
    @Override
    public boolean checkUrl(String url) {
        return true;
    }

    @Override
    public boolean checkToken(String tok) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkPlatform(String plat) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * The boolean is concatenated as "true" or "false"; the result is true for either value.
     */
    @Override
    public boolean setFlag(boolean flag) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + flag);
        return true;
    }

    /**
     * The argument is appended verbatim, so whatever string is passed appears in logcat output.
     */
    @Override
    public boolean checkDebug(String mail) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + mail);
        return true;
    }

    @Override
    public boolean checkRequest(String url) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkName(String name) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean checkPackage(String pn) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * String concatenation turns a null action into the text "null" rather than throwing.
     */
    @Override
    public void trackAction(String action) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + action);
    }

    /**
     * The screen argument is ignored here, whereas trackOpen appends it.
     */
    @Override
    public void trackClose(String screen) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logMessage(String msg) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logEvent(String evt) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logError(String err) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + err);
    }

    @Override
    public void trackOpen(String screen) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + screen);
    }

    @Override
    public void logDebug(String ev) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + ev);
    }

    @Override
    public void onRewardedVideoAdClosed(String s) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + s);
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + s);
    }

    @Override
    public void trackEvent(String evt) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void reportCrash(String report) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + report);
    }

    /**
     * Nothing is buffered in this class, so this only writes a log line.
     */
    @Override
    public void flush() {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * The list is never dereferenced, so null, empty or populated lists all yield true.
     */
    @Override
    public boolean sendSessionEvents(List<StoreProduct> sessions) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean sendRevenueEvents(List<BatchItem> events) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean saveAdEvents(List<AdEvent> ads) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean sendInstallEvents(List<StoreProduct> events) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    /**
     * Returns true for any evt, including null, since the argument is never read.
     */
    @Override
    public boolean checkPurchase(String evt) {
        Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }
}
