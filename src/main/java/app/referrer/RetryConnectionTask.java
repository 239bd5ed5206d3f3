/*
 * Runs a delayed reconnect posted by ReferrerStateListener, restarting the referrer connection
 * through the listener's tracker with the application context.
 */
package app.referrer;

class RetryConnectionTask  implements Runnable {

    final ReferrerStateListener listener;

    RetryConnectionTask(ReferrerStateListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        listener.referrerTracker.startInstallReferrer( listener.context.getApplicationContext());
    }

}
