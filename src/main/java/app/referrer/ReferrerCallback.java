/*
 * Callback interface that receives a referrer string once it is available.
 */
package app.referrer;

public interface ReferrerCallback {
    void onReferrer(String referrer);
}
