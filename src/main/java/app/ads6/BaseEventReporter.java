/*
 * An ErrorReporter base in which every method funnels into the single abstract sendEvent(key,
 * data), so a subclass implements only one delivery method. Each method supplies its own decoded
 * key. List payloads are first serialized by JsonMapper, so sendEvent only ever receives strings.
 * Boolean methods return sendEvent's result and void methods discard it.
 */
package app.ads6;

import com.appsflyer.StoreProduct;

import java.util.List;

public abstract class BaseEventReporter implements ErrorReporter {

    public void flush() {
        // Both the key and the value come from StringDecoder; the method sends no caller data.
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), strings.StringDecoder.decode(new byte[]{}, ""));
    }

    public boolean sendSessionEvents(List<StoreProduct> event) {
        // The list is serialized to a JSON string before delivery; the session, install, revenue
        // and ad event methods all follow this pattern.
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.getInstance().toJson(event));
    }

    public boolean sendInstallEvents(List<StoreProduct> event) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.getInstance().toJson(event));
    }

    public boolean sendRevenueEvents(List<com.appsflyer.BatchItem> event) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.getInstance().toJson(event));
    }

    public boolean checkRequest(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public void logEvent(String data) {
        // The data argument is not sent; the value is always the empty string. trackEvent and
        // trackClose behave the same way.
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void logError(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public boolean checkPurchase(String key) {
        // The argument, named key here, is sent as the value; the key comes from StringDecoder
        // like in the other methods.
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), key);
    }

    public boolean checkDebug(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public void trackEvent(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), "");
    }

    public void trackAction(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public boolean checkAdUnit(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public boolean checkScreen(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void logMessage(String data) {
        // Concatenating with the empty string turns a null argument into the four-character string
        // "null" instead of passing null on.
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), "" + data);
    }

    public void reportCrash(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onInterstitialAdClicked(String data) {
        // The two ad callbacks from the interface are reported the same way as the checks, using
        // only a key and the data.
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void onRewardedVideoAdClosed(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public boolean checkPlatform(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public void trackOpen(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public void trackClose(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), "");
    }

    public boolean checkUrl(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public boolean checkPackage(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    @Override
    public void logDebug(String data) {
        sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public boolean setFlag(boolean data) {
        // The boolean is turned into the string "true" or "false" before sending.
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data + "");
    }

    public boolean checkName(String key) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), key);
    }

    public boolean checkKeyword(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    public boolean checkToken(String token) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), token);
    }

    public boolean saveAdEvents(List<com.appsflyer.AdEvent> data) {
        // The ad event list is serialized by the same JsonMapper instance as the product lists.
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), com.appsflyer.JsonMapper.getInstance().toJson(data));
    }

    public boolean validateToken(String data) {
        return sendEvent(strings.StringDecoder.decode(new byte[]{}, ""), data);
    }

    /**
     * Delivers a key and a value; returns whether the delivery succeeded.
     */
    protected abstract boolean sendEvent(String key, String data);
}
