/*
 * Singleton that fetches the install referrer through the Play Install Referrer client, then
 * stores, logs and forwards it. startInstallReferrer opens a connection whose
 * ReferrerStateListener calls onReferrerReceived with a non-empty URL. That method logs selected
 * query parameters as an event, sends the referrer to an analytics tracker, persists it and
 * notifies an optional callback. restoreReferrer re-sends a previously stored value.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppHolder;

import app.splash.AppUtils;
import app.splash.EventTracker;
import strings.StringDecoder;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReferrerTracker {

    private ReferrerCallback callback;

    public static final String PREF_NAME = StringDecoder.decode(new byte[]{}, "");

    /**
     * These are static so retry state survives across connections and is shared by
     * ReferrerStateListener and RetryConnectionTask.
     */
    static boolean referrerHandled = false;
    static int     retryCount      = 0;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that first initialises
     * this class, so delayed retries run on that thread.
     */
    final static Handler mainHandler = new Handler();
    InstallReferrerClient client;
    Runnable retryTask = null;

    /**
     * The holder class is loaded only on first call, and the JVM's class initialisation builds
     * INSTANCE exactly once.
     */
    public static ReferrerTracker getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    public void restoreReferrer()
    {
        String referrer = readStoredReferrer();
        if (!TextUtils.isEmpty(referrer))
            sendReferrer(referrer);
    }

    private void storeReferrerParams(Context context, String referrer) {
        // The referrer is appended after a prefix and the package name so Uri.parse sees it as a
        // query string and getQueryParameter can extract keys from it.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") +
            context.getPackageName() + StringDecoder.decode(new byte[]{}, "") + referrer);
        List<String> keys = Arrays.asList(
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") ,
                StringDecoder.decode(new byte[]{}, "")    ,
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        );

        // LinkedHashMap keeps the parameters in the order of the key list. Keys with empty or
        // absent values are skipped by putQueryParam.
        Map<String, String> params = new LinkedHashMap<>();

        for (String key : keys) {
            putQueryParam(uri, key, params);
        }

        for (Map.Entry<String, String> entry : params.entrySet())
        {

            String pStr = StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "")
                    + entry.getValue();

        }

        String evt = StringDecoder.decode(new byte[]{}, "");
        EventTracker.logEventWithParams(context, evt, params);
    }

    /**
     * Each call builds a new client and overwrites the field, so the listener and later
     * endConnection calls act on the most recent client.
     */
    public void startInstallReferrer(Context context) {

        if (context.isRestricted()) {
            return;
        }

        client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        client.startConnection(new ReferrerStateListener(this, context));
    }

    public void setCallback(ReferrerCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads through AppHolder's application rather than a passed context, and returns an empty
     * string when nothing was stored.
     */
    public String readStoredReferrer() {
        return AppUtils.getString( AppHolder.getApplication(),
            StringDecoder.decode(new byte[]{}, ""), "");
    }

    private void sendReferrer(String referrer) {
        try {
            analytics.Tracker.trackScreen(StringDecoder.decode(new byte[]{}, ""), referrer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Parameter logging is wrapped on its own, so a parse or logging failure still lets the
     * referrer be sent, stored and delivered to the callback.
     */
    final void onReferrerReceived(Context context, String referrer) {
        try {
            storeReferrerParams(context, referrer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendReferrer(referrer);
        AppUtils.putString(context,StringDecoder.decode(new byte[]{}, ""), referrer);
        // The field is copied once, so the null check and the call use the same reference even if
        // setCallback runs in between.
        ReferrerCallback localCallback = this.callback;
        if (localCallback != null) localCallback.onReferrer(referrer);
    }


    private void putQueryParam(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static class InstanceHolder {
        private static final ReferrerTracker INSTANCE = new ReferrerTracker();
    }

    // Private constructor for singleton
    private ReferrerTracker() {}
}
