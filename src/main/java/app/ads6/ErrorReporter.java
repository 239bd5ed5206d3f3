/*
 * The contract that BaseEventReporter and RetryingEventReporter implement and that
 * ActivityTracker.initialize receives as the delegate. A boolean result reports whether delivery
 * succeeded. RetryingEventReporter uses that result to decide whether to keep an argument for
 * replay. The list methods take batches of StoreProduct, AdEvent or BatchItem.
 */
package app.ads6;

import com.appsflyer.StoreProduct;

import java.util.List;

public interface ErrorReporter {
    boolean checkRequest(String data);
    void logEvent(String data);
    void logError(String data);
    boolean checkPurchase(String data);
    boolean checkDebug(String data);
    void trackEvent(String data);
    void trackAction(String data);
    boolean checkAdUnit(String data);
    boolean checkScreen(String data);
    void logMessage(String data);
    void reportCrash(String data);
    boolean checkPlatform(String data);
    void trackOpen(String data);
    void trackClose(String data);
    boolean checkUrl(String data);
    boolean checkPackage(String data);
    void logDebug(String data);
    boolean setFlag(boolean data);
    boolean checkName(String data);
    boolean checkKeyword(String data);
    boolean checkToken(String data);
    boolean saveAdEvents(List<com.appsflyer.AdEvent> events);
    boolean sendInstallEvents(List<StoreProduct> events);
    boolean validateToken(String data);
    boolean sendSessionEvents(List<StoreProduct> events);
    boolean sendRevenueEvents(List<com.appsflyer.BatchItem> events);
    void flush();
    void onInterstitialAdClicked(String data);
    void onRewardedVideoAdClosed(String data);
}
