package app.client;

import base.Callback;

public interface DataListener {
    void onEvent(Callback callback);
}
