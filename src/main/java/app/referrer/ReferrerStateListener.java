/*
 * Receives Play Install Referrer connection results for ReferrerTracker and drives its retry
 * policy. On a successful setup it reads the referrer details and hands a non-empty referrer URL
 * back to the tracker. On disconnect it either reconnects at once or schedules a delayed
 * RetryConnectionTask on the tracker's main handler. Retry state lives in static fields of
 * ReferrerTracker, so it is shared across listener instances.
 */
package app.referrer;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import strings.StringDecoder;

class ReferrerStateListener implements InstallReferrerStateListener {
    final ReferrerTracker referrerTracker;
    final Context context;

    ReferrerStateListener(ReferrerTracker referrerTracker, Context context) {
        this.referrerTracker = referrerTracker;
        this.context = context;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

        String msg = StringDecoder.decode(new byte[]{}, "");
        msg = StringDecoder.decode(new byte[]{}, "");

        // The client can be null only if no connection was started, so the guard avoids a crash
        // when ending it.
        if (referrerTracker.client != null) {
            referrerTracker.client.endConnection();
        }

        // After a referrer is handled, or after 100 immediate reconnects, retries switch to slow
        // mode. Each later disconnect adds one to the count and waits before reconnecting.
        if (referrerTracker.referrerHandled || referrerTracker.retryCount >= 100) {
            referrerTracker.retryCount++;

            // Slow retries stop once the shared count reaches 120, and any pending retry is
            // removed from the handler.
            if (referrerTracker.retryCount >= 120) {
                if (referrerTracker.retryTask != null) {
                    referrerTracker.mainHandler.removeCallbacks(referrerTracker.retryTask);
                    referrerTracker.retryTask = null;
                }
                return;
            }

            // A single RetryConnectionTask is created and reused for every delayed retry.
            if (referrerTracker.retryTask == null) {
                referrerTracker.retryTask = new RetryConnectionTask(this);
            }

            // The delay is 180,000 ms, which is three minutes.
            referrerTracker.mainHandler.postDelayed(referrerTracker.retryTask, 180_000L);
            return;
        }


        // On the fast path, each disconnect before the threshold counts one attempt and reconnects
        // at once through the tracker.
        referrerTracker.retryCount++;
        referrerTracker.startInstallReferrer(context.getApplicationContext());
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        String msg;

        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                msg = StringDecoder.decode(new byte[]{}, "");
                msg = StringDecoder.decode(new byte[]{}, "");



                try {
                    ReferrerDetails response = referrerTracker.client.getInstallReferrer();

                    // The details count only if at least one of the install-begin or click
                    // timestamps is positive. Zero in both is treated as no referrer.
                    if (response.getInstallBeginTimestampSeconds() > 0L ||
                            response.getReferrerClickTimestampSeconds() > 0L) {

                        String referrerUrl = response.getInstallReferrer();
                        msg = StringDecoder.decode(new byte[]{}, "");
                        msg = StringDecoder.decode(new byte[]{}, "") + referrerUrl;


                        // Only a non-empty URL marks the referrer handled, which later sends
                        // disconnects to the slow retry path.
                        if (!TextUtils.isEmpty(referrerUrl)) {
                            referrerTracker.onReferrerReceived(context.getApplicationContext(), referrerUrl);
                            referrerTracker.referrerHandled = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;


            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                msg = StringDecoder.decode(new byte[]{}, "") ;
                msg = StringDecoder.decode(new byte[]{}, "");
                break;

            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                msg = StringDecoder.decode(new byte[]{}, "");

                msg = StringDecoder.decode(new byte[]{}, "");
                break;
        }


        // The connection is ended after every setup result, success or not, so a client is not
        // held open between attempts.
        if (referrerTracker.client != null) {
            referrerTracker.client.endConnection();
        }
    }

}
