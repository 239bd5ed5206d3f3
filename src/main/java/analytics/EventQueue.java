/*
 * Queues analytics events in memory and uploads them in batches from a background handler thread,
 * once a starting id offset has been fetched from a server. track appends to pendingEvents and
 * asks for a flush after every ten calls or when the caller requests it, while a main-thread
 * runnable also asks for one every 60 seconds. Each flush request becomes message 1 on the handler
 * thread, where sendPending checks connectivity and the stored identifiers, runs syncWithServer
 * until serverSynced is set, then drains the queue and posts it through sendBatch. Event ids grow
 * from highestId, which only ever increases. Failed batches and some rejected events return to the
 * front of the queue.
 */
package analytics;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import events.Event;
import network.HttpClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import report.ReportClient;
import strings.StringDecoder;

public class EventQueue implements LifecycleTracker {
    /**
     * Events waiting to be sent, oldest first. Every access locks on this list itself. Re-queued
     * events are inserted at index 0 so they go out before anything tracked after them.
     */
    private final List<QueuedEvent> pendingEvents = new LinkedList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    private boolean enabled = true;
    private final Map<String, List<QueuedEvent>> eventsByKey = new HashMap<>();
    private static String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Counts track calls since the last automatic flush; reset to 0 once it reaches 10 or a flush
     * is forced.
     */
    private int enqueuedCount = 0;

    private final Context appContext = AppContext.getAppContext();

    /**
     * Held for the whole of a send in sendPending, so only one batch is built and posted at a
     * time.
     */
    private final Object lock = new Object();
    /**
     * Set only after the offset request succeeds; until then sendPending starts a sync instead of
     * sending.
     */
    private boolean serverSynced = false;
    /**
     * Keeps syncWithServer from starting a second offset request while one is pending; each
     * callback path clears it.
     */
    private boolean requestInFlight = false;

    /**
     * Runs on the main handler, requests a flush, then reposts itself 60 seconds later, so it
     * repeats until cancelFlush removes it.
     */
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            triggerFlush();
            rescheduleFlush();
        }
    };

    private boolean ready = false;
    long lastSentTime = 0L;
    int retryCount = 0;
    /**
     * Per-request timestamp that sendBatch keeps strictly increasing, even when several batches go
     * out within the same millisecond.
     */
    private long lastSentTimeMillis = System.currentTimeMillis();

    /**
     * Largest event id known locally or reported by the server; changed only through setHighestId.
     */
    private long highestId = 0;

    private long getHighestId() {
        return highestId;
    }

    /**
     * setupHandler must run before the timer is scheduled, because flushRunnable calls
     * triggerFlush, which uses handler. The offset sync starts only when a product id of zero or
     * more and a non-empty app id are stored.
     */
    EventQueue() {
        this.ready = AppInfo.isDebuggable(appContext);
        setupHandler();
        rescheduleFlush();

        long productId = PrefReader.getPrefLong();
        String appId = PrefReader.getPrefSecondaryString();
        if (productId >= 0 && !TextUtils.isEmpty(appId)) {
            syncWithServer();
        }
    }

    private void setupHandler() {
        String threadId = StringDecoder.decode(new byte[]{}, "");
        handlerThread = new HandlerThread(threadId);
        handlerThread.start();
        // The looper belongs to the dedicated thread, so sendPending and its blocking HTTP post
        // never run on the main thread. Only what == 1 is acted on.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    sendPending();
                }
            }
        };
    }

    /**
     * Each precondition that fails returns without touching the queue, so events wait for a later
     * flush. When not yet synced, it starts the sync and stops; the sync's success callback calls
     * triggerFlush to resume.
     */
    private void sendPending() {
        boolean hasNetwork = DeviceInfo.isNetworkConnected(appContext);
        if (!hasNetwork) {
            app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        String secondaryStr = PrefReader.getPrefSecondaryString();
        if (TextUtils.isEmpty(secondaryStr)) {
            app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }


        long myId = PrefReader.getPrefLong();
        if (myId <= 0) {
            app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Must come after the id checks, since the sync query is built from the same stored
        // values.
        if (!serverSynced) {
            syncWithServer();
            return;
        }

        // Sử dụng synchronized blocks to protect shared resources
        synchronized (lock) {
            if (enabled) {
                String timeStr = "" + lastSentTimeMillis;

                List<QueuedEvent> eventsToSend;
                // Sử dụng synchronized blocks to protect shared resources
                synchronized (pendingEvents) {
                    // An empty queue ends the flush before any batch is built.
                    if (pendingEvents.size() == 0) {
                        return;
                    }
                    eventsToSend = new LinkedList<>();

                    String sendTimeStr = "" + lastSentTimeMillis;

                    // Moves every event out under the list lock, so track can keep adding while
                    // the network post runs outside that inner lock.
                    Iterator<QueuedEvent> iterator = pendingEvents.iterator();
                    while (iterator.hasNext()) {
                        QueuedEvent event = iterator.next();
                        eventsToSend.add(event);
                        iterator.remove();
                    }
                }

                // Kiểm tra kích thước danh sách sự kiện ngay sau khi nhận dữ liệu
                if (eventsToSend.isEmpty()) {
                    return;
                }

                // Holds the same event objects so a failed batch can be restored. Their ids and
                // retry counts are reset to 0 so sendBatch assigns fresh ids on the next attempt.
                List<QueuedEvent> backupEvents = new LinkedList<>(eventsToSend);

                // Runs synchronously on the handler thread while lock is held.
                boolean success = sendBatch(eventsToSend);

                if (!success) {
                    for (QueuedEvent event : backupEvents) {
                        event.setSentAt(0);
                        event.setRetryCount(0);
                    }
                    synchronized (pendingEvents) {
                        // Index 0 puts the failed batch ahead of events tracked during the
                        // attempt, keeping the original order.
                        pendingEvents.addAll(0, backupEvents);
                    }
                    eventsToSend.clear();
                }
            } else {
                // While disabled, events stay queued; setEnabled(true) requests a flush to send
                // them.
                StringDecoder.decode(new byte[]{}, "");
            }
        }
    }

    /**
     * Returns at once if already synced, if a request is pending or if offline. Otherwise it
     * asynchronously requests an id offset, using a query made of the product id, the app id and
     * the current time.
     */
    private void syncWithServer() {
        if (serverSynced) {
            return;
        }

        if (requestInFlight) {
            return;
        }

        boolean hasNetwork = DeviceInfo.isNetworkConnected(appContext);
        if (!hasNetwork) {
            return;
        }

        try {
            String query = StringDecoder.decode(new byte[]{}, "") + PrefReader.getPrefLong()
                    + StringDecoder.decode(new byte[]{}, "") + PrefReader.getPrefSecondaryString()
                    + StringDecoder.decode(new byte[]{}, "") + System.currentTimeMillis();

            String endpoint = buildQueryUrl(query);

            // Set before the request so calls from the constructor or sendPending that arrive
            // meanwhile return early.
            requestInFlight = true;

            HttpClient.request(endpoint, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    requestInFlight = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    requestInFlight = false;
                    try {
                        String responseBody = response.body().string();

                        if (responseBody != null) {
                            JSONObject jsonObject = new JSONObject(responseBody);

                            long code = jsonObject.getLong(StringDecoder.decode(new byte[]{}, ""));
                            // On code 0 it raises highestId to the returned offset, marks the
                            // queue synced and requests a flush for events queued in the meantime.
                            // Any other code is reported and serverSynced stays false, so the next
                            // sendPending retries the sync.
                            if (code == 0) {
                                JSONObject object = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                                long offSetId = object.getLong(StringDecoder.decode(new byte[]{}, ""));
                                setHighestId(offSetId);
                                serverSynced = true;
                                triggerFlush();
                                StringDecoder.decode(new byte[]{}, "");
                                String successMessage = StringDecoder.decode(new byte[]{}, "");
                                successMessage += offSetId;
                            } else {
                                try {
                                    String errMessage = StringDecoder.decode(new byte[]{}, "");
                                    errMessage += code;

                                    ReportClient.report(AppContext.getAppContext(), errMessage);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                String errMessage = StringDecoder.decode(new byte[]{}, "");
                                errMessage += endpoint;
                                ReportClient.report(AppContext.getAppContext(), errMessage);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestInFlight = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            requestInFlight = false;
        }
    }

    /**
     * Exceptions from the main handler are ignored, so stopping never throws.
     */
    private void cancelFlush() {
        try {
            AppContext.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Removing before posting leaves at most one pending timer; 60000 ms is one minute.
     */
    private void rescheduleFlush() {
        try {
            AppContext.getMainHandler().removeCallbacks(flushRunnable);
        } catch (Exception e) {
        }
        try {
            AppContext.getMainHandler().postDelayed(flushRunnable, 60000);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void flush() {
        triggerFlush();
    }

    /**
     * Only requests a send. The work happens later on the handler thread.
     */
    public void triggerFlush() {
        postMessage(1);
    }

    @Override
    public void onPause() {
        // Sends queued events when the app pauses, not waiting for the timer.
        triggerFlush();
    }

    @Override
    public void start() {
        rescheduleFlush();
    }

    @Override
    public void stop() {
        cancelFlush();
    }

    @Override
    public void startSession() {
        resetRetriesAndFlush();
    }

    /**
     * Resets only the retryCount field; retry counts on queued events are unchanged.
     */
    public void resetRetriesAndFlush() {
        retryCount = 0;
        triggerFlush();
    }

    @Override
    public void track(String eventName, Event event, boolean triggerFlush) {
        ++enqueuedCount;
        // Sử dụng synchronized blocks to protect shared resources
        synchronized (pendingEvents) {
            pendingEvents.add(new QueuedEvent(eventName, event));
        }
        app.splash.DebugLog.logDebug(logTag, StringDecoder.decode(new byte[]{}, "") + eventName);

        // For example, the tenth call flushes and resets the counter. A call with triggerFlush
        // true flushes at once and also restarts the count.
        if (enqueuedCount >= 10 || triggerFlush) {
            enqueuedCount = 0;
            triggerFlush();
        }

    }

    @Override
    public void setEnabled(boolean en) {
        enabled = en;
        if (en) {
            triggerFlush();
        }
    }

    private String buildEndpoint(String query) {
        String domain = StringDecoder.decode(new byte[]{}, "");
        return buildUrl(domain, query);
    }

    /**
     * Removing a pending message with the same code first merges bursts: three triggerFlush calls
     * made before the handler runs lead to one sendPending.
     */
    public void postMessage(int what) {
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    /**
     * Builds one JSON request for the batch and posts it synchronously. Returns true only when the
     * response parses and its error code is 0; a JSON error, a null response or a non-zero code
     * gives false.
     */
    private boolean sendBatch(List<QueuedEvent> events) {
        long productId = PrefReader.getPrefLong();
        String version = AppInfo.getVersionName(AppContext.getAppContext());
        int versionCode = AppInfo.getVersionCode(AppContext.getAppContext());
        int currentTime = AppUtils.currentTimeSeconds();

        JSONArray arrayData = new JSONArray();
        JSONObject objectData = new JSONObject();

        try {
            // New events get consecutive ids above the highest id seen so far
            long nextId = getHighestId();
            long latestSentId = nextId;
            Iterator<QueuedEvent> iterator = events.iterator();
            while (iterator.hasNext()) {
                QueuedEvent event = iterator.next();
                // Counts how many batches this event has been part of; handleResponse relies on
                // this count.
                event.setRetryCount(event.getRetryCount() + 1);
                if (event.getSentAt() == 0) {
                    ++nextId;
                    setHighestId(nextId);
                    event.setSentAt(nextId);
                }
                // Id of the last event in list order, sent as the batch's id marker.
                latestSentId = event.getSentAt();

                JSONObject objectEventData = new JSONObject();
                objectEventData.put(StringDecoder.decode(new byte[]{}, ""), event.getSentAt());
                objectEventData.put(StringDecoder.decode(new byte[]{}, ""), event.getCreatedAt());
                objectEventData.put(StringDecoder.decode(new byte[]{}, ""), event.getName());
                objectEventData.put(StringDecoder.decode(new byte[]{}, ""), event.getPayload().getData());
                arrayData.put(objectEventData);
            }

            objectData.put(StringDecoder.decode(new byte[]{}, ""), productId);
            String appID = PrefReader.getPrefSecondaryString();

            objectData.put(StringDecoder.decode(new byte[]{}, ""), appID);
            objectData.put(StringDecoder.decode(new byte[]{}, ""), latestSentId);
            objectData.put(StringDecoder.decode(new byte[]{}, ""), currentTime);
            objectData.put(StringDecoder.decode(new byte[]{}, ""), version);
            objectData.put(StringDecoder.decode(new byte[]{}, ""), versionCode);
            // The event array is added as one JSON string, not as a nested array.
            objectData.put(StringDecoder.decode(new byte[]{}, ""), arrayData.toString());

            // For example, a previous value of 1000 with the clock at 1000 gives 1001, while a
            // clock at 5000 gives 5000.
            lastSentTimeMillis += 1;

            long currentTimeMillis = System.currentTimeMillis();

            if (lastSentTimeMillis < currentTimeMillis) {
                lastSentTimeMillis = currentTimeMillis;
            }

            objectData.put(StringDecoder.decode(new byte[]{}, ""), lastSentTimeMillis);

            String logMsg = StringDecoder.decode(new byte[]{}, "");
            logMsg += latestSentId + StringDecoder.decode(new byte[]{}, "") + lastSentTimeMillis;

            String requestData = objectData.toString();
            if (app.splash.DebugLog.isEnabled()) {
                String logRequestData = StringDecoder.decode(new byte[]{}, "");
                logRequestData += requestData;
                app.splash.DebugLog.logDebug(logTag, logRequestData);
            }

            // An empty query leaves the base URL's own query string unchanged.
            String endpoint = buildEndpoint("");

            String responseString = HttpClient.post(endpoint, requestData);

            if (app.splash.DebugLog.isEnabled()) {
                String logResponse = StringDecoder.decode(new byte[]{}, "");
                logResponse += responseString;
                app.splash.DebugLog.logDebug(logTag, logResponse);
            }

            // A null response is reported with the endpoint and counted as a failure, so
            // sendPending re-queues the whole batch.
            if (responseString == null) {
                try {
                    String errorMsg = StringDecoder.decode(new byte[]{}, "");
                    errorMsg += endpoint;
                    ReportClient.report(AppContext.getAppContext(), errorMsg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return false;
            } else {
                try {
                    JSONObject jsonResponse = new JSONObject(responseString);
                    long errorCode = jsonResponse.getLong(StringDecoder.decode(new byte[]{}, ""));

                    if (errorCode != 0) {
                        return false;
                    } else {
                        JSONObject data = jsonResponse.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                        handleResponse(data, events);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a new offset, an id string and a list of per-event results. Events marked -1 are
     * matched by id, and only those on their first attempt are reset and re-queued; marked events
     * with higher counts are not put back. The offset then raises highestId, so re-queued events
     * later get fresh ids above it.
     */
    private void handleResponse(JSONObject response, List<QueuedEvent> events) {
        try {
            long offSetValue = response.getLong(StringDecoder.decode(new byte[]{}, ""));
            String responseId = response.getString(StringDecoder.decode(new byte[]{}, ""));

            JSONArray eventIdsArray = response.getJSONArray(StringDecoder.decode(new byte[]{}, ""));
            // Events the server rejected on their first attempt go back to the front of the queue
            List<QueuedEvent> requeueEvents = new LinkedList<>();

            // With no results or no events, no matching is done, but the offset is still applied.
            if (eventIdsArray != null && eventIdsArray.length() > 0 && events != null && events.size() > 0) {
                for (int i = 0; i < eventIdsArray.length(); i++) {
                    JSONObject eventIdObject = eventIdsArray.getJSONObject(i);
                    long sentAt = eventIdObject.getLong(StringDecoder.decode(new byte[]{}, ""));
                    long allowRetry = eventIdObject.getInt(StringDecoder.decode(new byte[]{}, ""));

                    if (allowRetry == -1) {
                        String removeLog = StringDecoder.decode(new byte[]{}, "");
                        removeLog += sentAt;

                        Iterator<QueuedEvent> iterator = events.iterator();
                        while (iterator.hasNext()) {
                            QueuedEvent event = iterator.next();
                            if (event.getSentAt() == sentAt) {
                                String logMessage = StringDecoder.decode(new byte[]{}, "");
                                logMessage += sentAt + StringDecoder.decode(new byte[]{}, "") + event.getRetryCount();

                                // A count of 1 means sendBatch has included the event exactly once
                                // since its count was last reset.
                                if (event.getRetryCount() == 1) {
                                    event.setSentAt(0L);
                                    event.setRetryCount(0);
                                    requeueEvents.add(event);
                                }
                            }
                        }
                    }
                }
            }

            setHighestId(offSetValue);
            if (!requeueEvents.isEmpty()) {
                synchronized (pendingEvents) {
                    // Re-queued events go ahead of anything tracked since the batch was taken.
                    pendingEvents.addAll(0, requeueEvents);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes events whose id is non-zero and no greater than currentTime; events with id 0 stay.
     * For example, with currentTime 500, id 400 is removed and id 600 is kept.
     */
    private void removeExpired(List<QueuedEvent> events, int currentTime) {
        Iterator<QueuedEvent> iterator = events.iterator();
        while (iterator.hasNext()) {
            QueuedEvent event = iterator.next();
            if (event.getSentAt() == 0L || currentTime < event.getSentAt()) {
                continue;
            }

            String logMessage = StringDecoder.decode(new byte[]{}, "") + event.getSentAt();
            iterator.remove();
        }
    }

    /**
     * A null map is ignored. A key whose list becomes empty is removed, so no empty lists remain
     * afterwards.
     */
    private void removeExpiredMap(Map<Long, List<QueuedEvent>> sentEventsMap, int currentTime) {
        if (sentEventsMap == null) {
            return;
        }

        Iterator<Map.Entry<Long, List<QueuedEvent>>> mapIterator = sentEventsMap.entrySet().iterator();
        while (mapIterator.hasNext()) {
            Map.Entry<Long, List<QueuedEvent>> entry = mapIterator.next();
            List<QueuedEvent> events = entry.getValue();
            removeExpired(events, currentTime);
            if (events.isEmpty()) {
                mapIterator.remove();
            }
        }
    }

    /**
     * Takes a base URL from a stored setting and keeps only its scheme, host, path and query. It
     * appends the given query to the existing query with a separator, or replaces the existing
     * query when it is empty or equal to a set string. It then joins scheme, host, path, endpoint
     * and query. Any exception returns an empty string.
     */
    private String buildUrl(String endpoint, String query) {
        String builtUrl = "";
        try {
            String urlPrefixKey = StringDecoder.decode(new byte[]{}, "");
            String routeHeader = AppUtils.getString(AppContext.getAppContext(), urlPrefixKey, "");

            if (app.splash.DebugLog.isEnabled()) {
                String debugMessage = StringDecoder.decode(new byte[]{}, "");
                debugMessage += routeHeader;
            }
            Uri uri = Uri.parse(routeHeader);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            String part = uri.getQuery();

            if (!TextUtils.isEmpty(query)) {
                if (!TextUtils.isEmpty(part) && !TextUtils.equals(part, StringDecoder.decode(new byte[]{}, ""))) {
                    String separator = StringDecoder.decode(new byte[]{}, "");
                    part = part + separator + query;
                } else {
                    part = query;
                }
            }

            if (app.splash.DebugLog.isEnabled()) {
                String partsMessage = StringDecoder.decode(new byte[]{}, "");
                partsMessage += scheme + StringDecoder.decode(new byte[]{}, "") + host + StringDecoder.decode(new byte[]{}, "") + path + StringDecoder.decode(new byte[]{}, "") + part;
            }
            // Strips one trailing slash, so a path of "/api/" becomes "/api" before the endpoint
            // is appended.
            if (!TextUtils.isEmpty(path) && path.length() > 0 && path.charAt(path.length() - 1) == '/') {
                path = path.substring(0, path.length() - 1);
            }

            String querySuffix = TextUtils.isEmpty(part) ? "" : StringDecoder.decode(new byte[]{}, "") + part;
            builtUrl = scheme + StringDecoder.decode(new byte[]{}, "") + host + path + endpoint + querySuffix;

            if (app.splash.DebugLog.isEnabled()) {
                String finalMessage = StringDecoder.decode(new byte[]{}, "") + endpoint + StringDecoder.decode(new byte[]{}, "") + builtUrl;
            }
        } catch (Exception e) {
        }
        return builtUrl;
    }

    /**
     * Used by syncWithServer to reach the offset endpoint with its query.
     */
    private String buildQueryUrl(String query) {
        String queryEndpoint = StringDecoder.decode(new byte[]{}, "");
        return buildUrl(queryEndpoint, query);
    }

    /**
     * Ids only move up; equal or lower values are ignored. For example, with highestId 103, an
     * offset of 90 leaves 103 and an offset of 150 gives 150.
     */
    private void setHighestId(long id) {
        if (this.highestId < id) {
            this.highestId = id;
        } else {
            String message = StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Restarts the 60-second timer, dropping any pending run first.
     */
    public void scheduleFlush() {
        rescheduleFlush();
    }
}
