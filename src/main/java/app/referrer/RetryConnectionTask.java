package app.referrer;

class RetryConnectionTask  implements Runnable {

    final ReferrerStateListener listener;

    RetryConnectionTask(ReferrerStateListener ref) {
        this.listener = ref;
    }


    @Override
    public void run() {
        listener.referrerTracker.startInstallReferrer( listener.context.getApplicationContext());
    }

}
