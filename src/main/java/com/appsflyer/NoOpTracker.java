package com.appsflyer;

import callbacks.Callback;

/** The network ads' listener until the game registers its own: it drops what it is told. */
public class NoOpTracker implements Callback {

    private static final NoOpTracker instance = new NoOpTracker();

    public static NoOpTracker getInstance() {
        return instance;
    }

    @Override
    public void onResult(String data) {
    }
}
