package app.billing;

/** What the billing code tells its user: product queries done, a purchase, an owned subscription, a store answer. */
public interface ResultCallback {
    void onStart();

    void onResult(String json, String signature);

    void onError(String json);

    void onProgress(int code);
}
