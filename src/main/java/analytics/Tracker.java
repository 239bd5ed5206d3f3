/*
 * Static entry point that feeds app analytics into one shared backend object. init or initSdk must
 * run first: it stores the application context and session id, starts a session timer whose
 * callbacks report session length and heartbeats, and picks the backend, a DefaultTracker when
 * isEnabled is true and an EventQueue otherwise. Most tracking methods then check that backend is
 * set, reject an empty name, optionally pass the event through EventFilter, and end in
 * enqueueEvent, which hands a typed event and a flag to backend.track. URL and attribution
 * settings are written to preferences on the main thread and followed by a flush.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.usage.SessionListener;
import app.usage.SessionTimer;
import events.CheckedEvent;
import events.Event;
import events.JsonEvent;
import events.MapEvent;
import events.NumberEvent;
import events.OpenEvent;
import events.ParamEvent;
import events.StringEvent;
import events.TransactionEvent;
import events.ValueEvent;
import filter.EventFilter;
import report.ReportClient;
import strings.StringDecoder;

public class Tracker {
    private static String logTag = StringDecoder.decode(new byte[]{},
            "");
    /**
     * Null until initSdk assigns it, and nothing in this class sets it back to null. Most public
     * methods log an error and do nothing while it is null, and initSdk uses the same null check
     * so its setup runs only while no backend exists.
     */
    private static LifecycleTracker backend;

    /**
     * When ReportConfig has no stored id (null or empty), a built-in default is used instead, and
     * whichever id results is passed to initSdk.
     */
    public static void init(Application application) {
        String sessionId = ReportConfig.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = StringDecoder.decode(new byte[]{},
                    "");
        }
        initSdk(application, sessionId);
    }

    /**
     * Package-private so the session listener in initSdk can forward a background signal to the
     * backend's onPause.
     */
    static void pause() {
        notifyPause();
    }

    public static void trackEvent(String name, String value) {
        logEvent(name, value, false);
    }

    /**
     * Both key and url must be non-empty, which also means url.charAt(url.length() - 1) below has
     * a character to read. The work is posted to the main handler, so it runs later on the main
     * thread and the caller returns at once.
     */
    public static void setBaseUrl(String key, String url) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
            StringDecoder.decode(new byte[]{},
                    "");
            AppContext.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{},
                            "") + key + StringDecoder.decode(new byte[]{},
                            "") + url);
                    // drop a trailing slash
                    String trimmedUrl = url.charAt(url.length() - 1) == '/' ? url.substring(0, url.length() - 1) : url;
                    // The trimmed URL is what gets stored. Only one trailing slash is removed, so
                    // "a/b/" is saved as "a/b" and "a//" is saved as "a/".
                    AppUtils.saveString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), trimmedUrl);
                    app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + url);

                    AppUtils.saveString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), key);
                    // The flush runs only after both the URL and the key have been written.
                    backend.flush();
                    try {
                        // ReportClient.report receives the original url, including any trailing
                        // slash, not the trimmed copy. A failure here is printed and does not undo
                        // the saved values.
                        ReportClient.report(AppContext.getAppContext(), StringDecoder.decode(new byte[]{},
                                ""), url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        }

    }

    /**
     * Screen events go through dispatchEvent, so their flag is always true whatever the caller
     * wants. An empty name is dropped without any log.
     */
    public static void trackScreen(String name, String value) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            String message = StringDecoder.decode(new byte[]{},
                    "") + name;
            if (TextUtils.isEmpty(name)) {
                return;
            }

            dispatchEvent(StringDecoder.decode(new byte[]{},
                    ""), new ParamEvent(name, value));
        }

    }

    public static String getUserId() {
        return PrefReader.getPrefString();
    }

    /**
     * Unlike notifyResume, this logs a missing backend as an error.
     */
    private static void notifyPause() {
        StringDecoder.decode(new byte[]{},
                "");
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            backend.onPause();
        }

    }

    /**
     * Does nothing, and logs nothing, when backend is null.
     */
    private static void notifyResume() {
        StringDecoder.decode(new byte[]{},
                "");
        if (backend != null) {
            backend.onResume();
        }

    }

    /**
     * Forwards the event name to the attribution library. Any exception it throws is printed and
     * swallowed, so the caller's tracking continues.
     */
    private static void recordReferrer(String name) {
        try {
            com.appsflyer.AttributionTracker.logEvent(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Events the filter rejects are dropped without reaching the backend. The caller's flag is
     * passed through unchanged.
     */
    public static void trackEventChecked(String name, String value, boolean flag) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            if (TextUtils.isEmpty(name)) {
                return;
            }

            if (!EventFilter.getInstance().allows(name, value)) {
                String message = StringDecoder.decode(new byte[]{}, "") + name;

                return;
            }

            enqueueEvent(StringDecoder.decode(new byte[]{},
                    ""), new CheckedEvent(name, value), flag);
        }

    }

    /**
     * Parses json and sends it with flag false. See sendJsonString for what happens on a malformed
     * string.
     */
    public static void trackEventSimple(String name, String json) {
        sendJsonString(name, json, false);
    }

    /**
     * The backend check comes before the name check, so an empty name with no backend still logs
     * the backend error. After queuing, names ending in a configured suffix are also forwarded to
     * the attribution library, and other names are not.
     */
    public static void logEvent(String name, String value, boolean flag) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
            return;
        }
        String message = StringDecoder.decode(new byte[]{}, "") + name;
        if (TextUtils.isEmpty(name)) {
            return;
        }
        enqueueEvent(StringDecoder.decode(new byte[]{},
                ""), new ValueEvent(name, value), flag);
        if (name.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
            recordReferrer(name);
        }

    }

    /**
     * The context is stored on every call, but everything else runs only while backend is null, so
     * a second call after a successful one changes nothing else. If backend construction throws,
     * backend stays null, the trackPropertiesChecked calls below only log errors, and a later call
     * repeats the whole setup, including starting another timer.
     */
    public static void initSdk(Application application, String sessionId) {
        AppContext.setAppContext(application);
        if (backend == null) {
            ReportConfig.setSessionId(sessionId);
            String message = StringDecoder.decode(new byte[]{}, "") + sessionId;

            // Stores the current wall-clock time in milliseconds under a preference key.
            AppUtils.saveLong(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

            // The timer starts before backend is assigned, which is why onSessionStart checks
            // backend for null. Any exception from start is swallowed and setup continues.
            try {
                (new SessionTimer()).start(application, new SessionListener() {
                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onBackground() {
                        // Tracker.pause logs an error if this fires while backend is still null.
                        Tracker.pause();
                    }

                    @Override
                    public void onSessionStart() {
                        if (backend != null) {
                            backend.startSession();
                        }
                    }

                    @Override
                    public void onSessionEnd(String sessionId, long startTime, long duration) {
                        try {
                            // The long duration is cast to int. This is exact up to 2147483647,
                            // and larger values wrap to a different number.
                            ReportClient.report(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int) duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onHeartbeat(String sessionId, long startTime, long endTime, long durationMillis) {
                        try {
                            // Each heartbeat runs three independent steps, each in its own try
                            // block so that one failure does not stop the next. The steps are:
                            // report the duration (cast to int as above), clear a stored report
                            // entry, then track a details event.
                            ReportClient.report(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<>(), (int) durationMillis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            ReportClient.clear(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception ignored) {
                        }

                        try {
                            Map<String, Object> properties = new HashMap<>();
                            JSONObject details = new JSONObject();
                            details.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
                            details.put(StringDecoder.decode(new byte[]{}, ""), startTime);
                            details.put(StringDecoder.decode(new byte[]{}, ""), endTime);
                            String secondsKey = StringDecoder.decode(new byte[]{}, "");
                            // Dividing by 1000.0 keeps the fraction, so 90500 ms becomes 90.5
                            // seconds.
                            double seconds = durationMillis / 1000.0;
                            details.put(secondsKey, seconds);
                            properties.put(StringDecoder.decode(new byte[]{}, ""), details);
                            // Sent with flag true and the filter bypassed, so EventFilter cannot
                            // drop heartbeat details.
                            Tracker.trackPropertiesChecked(StringDecoder.decode(new byte[]{}, ""), properties, true, false);
                            String logMessage = StringDecoder.decode(new byte[]{}, "") + seconds;

                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onActivityClosed(String sessionId, long startTime, String activityName, long endTime, long duration) {
                    }
                });
            } catch (Exception ignored) {
            }

            // isEnabled is evaluated after setSessionId has run. A true result selects
            // DefaultTracker and false selects EventQueue. A construction exception is swallowed
            // and leaves backend null.
            try {
                if (isEnabled()) {
                    backend = new DefaultTracker();
                    String backendMessage = StringDecoder.decode(new byte[]{}, "") + sessionId;
                } else {
                    backend = new EventQueue();
                    String backendMessage = StringDecoder.decode(new byte[]{},
                            "") + sessionId;
                }
            } catch (Exception ignored) {
            }

            try {
                // Double-brace initialisation builds an anonymous HashMap subclass holding two
                // fixed entries.
                HashMap<String, Object> defaults = new HashMap<String, Object>() {
                    {
                        this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        this.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    }
                };
                // Default properties are tracked with flag false and the filter bypassed. This
                // must follow the backend assignment, or it would only log an error.
                Tracker.trackPropertiesChecked(StringDecoder.decode(new byte[]{}, ""), defaults, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null properties map is passed here. MapEvent receives it as is, with flag true and
            // no filter check.
            Tracker.trackPropertiesChecked(StringDecoder.decode(new byte[]{}, ""), null, true, false);

            try {
                // Clears a stored report entry. A failure is printed and ignored.
                ReportClient.clear(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""));
                StringDecoder.decode(new byte[]{}, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads a string preference, passing an empty string as the third argument.
     */
    public static String getInstallId() {
        return AppUtils.getString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Answers from ReportConfig directly, not from which backend was actually chosen.
     */
    public static boolean isEnabled() {
        return ReportConfig.isSessionValid();
    }

    /**
     * Does nothing when backend is null, and unlike most methods logs nothing.
     */
    public static void flush() {
        if (backend != null) {
            backend.flush();
        }

    }

    /**
     * Sends the object as a JsonEvent with flag false. There is no empty-name check on this path.
     */
    public static void trackJson(String name, JSONObject data) {
        sendJsonWithFlag(name, data, false);
    }

    /**
     * Filtered path with flag false.
     */
    public static void trackStringEvent(String name, String value) {
        trackEventChecked(name, value, false);
    }

    public static void setDebugMode(boolean enabled) {
        app.splash.DebugLog.setEnabled(enabled);
    }

    /**
     * Double overload. The detail fields go to trackTransactionDetailed as null, so they are
     * absent from the JSON summary.
     */
    public static void trackTransaction(String category, String itemId, String itemName, String itemType, String currency, double amount) {
        trackTransactionDetailed(category, itemId, itemName, itemType, currency, amount, null, null, null, null);
    }

    /**
     * The float amount widens to double, so 1.1f arrives as 1.100000023841858 rather than 1.1.
     */
    public static void trackTransactionFloat(String category, String itemId, String itemName, String itemType, String currency, float amount) {
        trackTransactionDetailed(category, itemId, itemName, itemType, currency, amount, null, null, null, null);
    }

    /**
     * Each call produces two backend events: a JSON summary from sendTransaction with flag false,
     * then a TransactionEvent through dispatchEvent with flag true. The four detail values may be
     * null.
     */
    public static void trackTransactionDetailed(String category, String itemId, String itemName, String itemType, String currency, double amount, String detail1, String detail2, String detail3, String detail4) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            String message = StringDecoder.decode(new byte[]{}, "")
                    + category + StringDecoder.decode(new byte[]{}, "") + itemId + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + amount;

            sendTransaction(itemId, currency, amount, detail1, detail2, detail3, detail4, null, null);
            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new TransactionEvent(category, itemId, itemName, itemType, currency, amount, detail1, detail2, detail3, detail4));
        }

    }

    /**
     * Same two-event flow as trackTransactionDetailed, with two extra detail fields in both the
     * summary and the TransactionEvent.
     */
    public static void trackTransactionFull(String category, String itemId, String itemName, String itemType, String currency, double amount, String detail1, String detail2, String detail3, String detail4, String detail5, String detail6) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            String message = StringDecoder.decode(new byte[]{}, "")
                    + category + StringDecoder.decode(new byte[]{}, "") + itemId + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + amount + StringDecoder.decode(new byte[]{}, "") + detail1 + StringDecoder.decode(new byte[]{}, "") + detail5;

            sendTransaction(itemId, currency, amount, detail1, detail2, detail3, detail4, detail5, detail6);
            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new TransactionEvent(category, itemId, itemName, itemType, currency, amount, detail1, detail2, detail3, detail4, detail5, detail6));
        }

    }

    /**
     * org.json's put removes the key when the value is null, so null details are left out of the
     * payload rather than stored as null. A NaN or infinite amount makes put throw JSONException,
     * which is caught here. In that case no summary is sent, but the caller still dispatches its
     * TransactionEvent.
     */
    private static void sendTransaction(String itemId, String currency, double amount, String detail1, String detail2, String detail3, String detail4, String detail5, String detail6) {
        try {
            JSONObject payload = new JSONObject();
            JSONObject details = new JSONObject();
            details.put(StringDecoder.decode(new byte[]{}, ""), currency);
            details.put(StringDecoder.decode(new byte[]{}, ""), itemId);
            details.put(StringDecoder.decode(new byte[]{}, ""), detail1);
            details.put(StringDecoder.decode(new byte[]{}, ""), detail2);
            details.put(StringDecoder.decode(new byte[]{}, ""), detail3);
            details.put(StringDecoder.decode(new byte[]{}, ""), detail4);
            details.put(StringDecoder.decode(new byte[]{}, ""), amount);
            details.put(StringDecoder.decode(new byte[]{}, ""), detail5);
            details.put(StringDecoder.decode(new byte[]{}, ""), detail6);
            payload.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            payload.put(StringDecoder.decode(new byte[]{}, ""), details);
            trackJson(StringDecoder.decode(new byte[]{},
                    ""), payload);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void trackNumber(String name, int value) {
        trackNumberWithFlag(name, value, false);
    }

    /**
     * Unlike logEvent, every non-empty name here is forwarded to the attribution library after
     * queuing, with no suffix check.
     */
    public static void trackNumberWithFlag(String name, int value, boolean flag) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            String message = StringDecoder.decode(new byte[]{},
                    "") + name;
            if (TextUtils.isEmpty(name)) {
                return;
            }

            enqueueEvent(StringDecoder.decode(new byte[]{}, ""), new NumberEvent(name, value), flag);
            recordReferrer(name);
        }

    }

    public static void trackProperties(String name, Map<String, Object> properties) {
        trackPropertiesWithFlag(name, properties, false);
    }

    /**
     * Public path with filtering turned on. trackProperties calls it with flag false.
     */
    public static void trackPropertiesWithFlag(String name, Map<String, Object> properties, boolean flag) {
        trackPropertiesChecked(name, properties, flag, true);
    }

    /**
     * When checkFilter is false the filter is skipped entirely. When it is true, a rejected map is
     * dropped without reaching the backend.
     */
    public static void trackPropertiesChecked(String name, Map<String, Object> properties, boolean flag, boolean checkFilter) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            if (TextUtils.isEmpty(name)) {
                return;
            }

            if (!checkFilter || EventFilter.getInstance().allows(name, properties)) {
                enqueueEvent(StringDecoder.decode(new byte[]{}, ""), new MapEvent(name, properties), flag);
                return;
            }

            String message = StringDecoder.decode(new byte[]{}, "") + name;
        }

    }

    /**
     * Wraps name and data into one payload sent under a fixed event name with flag false. When
     * data is null only the name key is set. This method has no backend check of its own and
     * relies on the one in sendJsonWithFlag.
     */
    public static void sendJson(String name, JSONObject data) {
        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(new byte[]{}, ""), name);
            if (data != null) {
                payload.put(StringDecoder.decode(new byte[]{}, ""), data);
            }

            trackJson(StringDecoder.decode(new byte[]{},
                    ""), payload);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike most other tracking methods, this one does not reject an empty name.
     */
    public static void sendJsonWithFlag(String name, JSONObject data, boolean flag) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            StringDecoder.decode(new byte[]{},
                    "");
            enqueueEvent(StringDecoder.decode(new byte[]{}, ""), new JsonEvent(name, data), flag);
        }

    }

    /**
     * A string that fails to parse throws inside the try block, is printed, and no event is
     * queued.
     */
    public static void sendJsonString(String name, String json, boolean flag) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{},
                    ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");

            try {
                sendJsonWithFlag(name, new JSONObject(json), flag);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Goes through dispatchEvent, so the flag is always true.
     */
    public static void trackStringValue(String name, String value) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            String message = StringDecoder.decode(new byte[]{}, "") + name;
            if (TextUtils.isEmpty(name)) {
                return;
            }

            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new StringEvent(name, value));
        }

    }

    /**
     * Queues an OpenEvent with flag true. There is no argument to validate.
     */
    public static void trackStart() {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            StringDecoder.decode(new byte[]{}, "");
            dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new OpenEvent());
        }

    }

    /**
     * Fixes the flag to true for screen, transaction, string and open events.
     */
    private static void dispatchEvent(String type, Event event) {
        enqueueEvent(type, event, true);
    }

    /**
     * Single point where events reach backend.track. It repeats the null check, so direct callers
     * are covered as well.
     */
    private static void enqueueEvent(String type, Event event, boolean flag) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            backend.track(type, event, flag);
        }

    }

    /**
     * id must be positive and label and link must be non-empty, which guarantees link.charAt below
     * has a character to read. An id of 0 or below is logged as an error and nothing is stored. As
     * in setBaseUrl, the work is posted to the main handler.
     */
    public static void storeAttribution(long id, String label, String link) {
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else if (id > 0L && !TextUtils.isEmpty(label) && !TextUtils.isEmpty(link)) {
            StringDecoder.decode(new byte[]{},
                    "");
            AppContext.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{},
                            "") + id + StringDecoder.decode(new byte[]{}, "") + label + StringDecoder.decode(new byte[]{}, "") + link);
                    String trimmed = link;

                    // drop a trailing slash
                    if (link.charAt(link.length() - 1) == '/') {
                        // Only one trailing slash is removed.
                        trimmed = link.substring(0, link.length() - 1);
                    }

                    // The two replace calls run in order on the trimmed link. The first deletes
                    // every occurrence of one substring, and the second swaps each occurrence of
                    // another substring for a replacement.
                    String cleaned = trimmed.replace(StringDecoder.decode(new byte[]{},
                            ""), "");
                    cleaned = cleaned.replace(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                    app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{},
                            "") + cleaned);
                    AppUtils.saveString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), cleaned);
                    // The id is stored twice under different keys, once as a long and once as its
                    // decimal string, for example 42 and "42". The flush runs only after all four
                    // values are saved.
                    AppUtils.saveLong(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), id);
                    AppUtils.saveString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), "" + id);
                    AppUtils.saveString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), label);
                    backend.flush();

                }
            });
        } else {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        }

    }

    /**
     * Passes the setting to the backend. With no backend the setting is not kept for later.
     */
    public static void setTrackingEnabled(boolean enabled) {
        String message = StringDecoder.decode(new byte[]{}, "") + enabled;
        if (backend == null) {
            Log.e(logTag, StringDecoder.decode(new byte[]{}, ""));
        } else {
            backend.setEnabled(enabled);
        }

    }

    /**
     * Writes the preference directly with no backend check, using the context that initSdk stores.
     */
    public static void setCustomerUserId(String userId) {
        AppUtils.saveString(AppContext.getAppContext(), StringDecoder.decode(new byte[]{}, ""), userId);
    }

    public static void setAnonymousMode(boolean enabled) {
    }

    public static void noop() {
    }
}
