/*
 * Queues named events and uploads them in batches from a background HandlerThread. enqueue adds to
 * a shared list under its lock and posts message 1. The handler thread then runs flushPending,
 * which checks connectivity and a stored app id, snapshots and clears the queue, and passes the
 * batch to sendBatch. buildPayload numbers each event with a running message id kept in
 * preferences, and fetches a starting id from the server when none is stored. Batches that cannot
 * be built or sent, or that the server rejects with code -1, go back to the head of the queue.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventReporter {

    /**
     * Shared between the calling thread (enqueue) and the handler thread (flushPending,
     * sendBatch); every access is synchronized on the list itself.
     */
    private final List<QueuedEvent> pendingEvents = new LinkedList<>();
    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;

    private static String LOG_TAG = strings.StringDecoder.decode(new byte[]{}, "");

    EventReporter() {
        // Captures the shared context at construction, so AppContext must be set before an
        // EventReporter is created.
        context = AppContext.getAppContext();
    }

    /**
     * Must run before enqueue or scheduleFlush, which use handler. Only message 1 does anything:
     * it runs a flush on this worker thread, so the network calls stay off the caller's thread.
     */
    public void startThread() {
        handlerThread = new HandlerThread(strings.StringDecoder.decode(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        flushPending();
                        break;
                }

            }
        };
    }

    /**
     * Drops pending flush messages and quits the looper; events still in the queue stay in memory
     * and are not sent.
     */
    void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    private void flushPending() {

        // Flushing is skipped while offline or before an app id is stored; the events stay queued
        // until another flush is scheduled.
        if (!DeviceInfo.isNetworkConnected(context) || TextUtils.isEmpty(PrefReader.getPrefString())) {
            app.splash.DebugLog.logDebug(LOG_TAG,
                    strings.StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        List<QueuedEvent> eventsToUpload;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // Copying and then clearing under the lock lets enqueue keep adding while the slow
            // upload runs outside it.
            eventsToUpload = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }
        sendBatch(eventsToUpload);
    }

    /**
     * Returns null on any failure so that sendBatch can put the batch back.
     */
    private JSONObject buildPayload(List<QueuedEvent> batch) {
        String appId = PrefReader.getPrefString();
        int clientTs = AppUtils.currentTimeSeconds();

        JSONArray dataArray = new JSONArray();
        JSONObject rootJson = new JSONObject();
        try {
            // 获取msg_id
            long msgId = this.getStoredMsgId();
            // A stored id of 0 means none is known, so a starting id is requested from the server;
            // no response or a non-zero code aborts the build.
            if (msgId == 0) {
                JSONObject reqJson = new JSONObject();
                reqJson.put(strings.StringDecoder.decode(new byte[]{}, ""), appId);
                app.splash.DebugLog.logDebug(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, ""));


                String url = this.buildUrl(strings.StringDecoder.decode(new byte[]{}, ""));
                String resultStr = AppUtils.postRequest(url, reqJson.toString());
                if (null == resultStr) {
                    app.splash.DebugLog.logError(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, ""));
                    return null;
                }
                JSONObject jresult = new JSONObject(resultStr);
                int code = jresult.optInt(strings.StringDecoder.decode(new byte[]{}, ""));
                if (code != 0) {
                    app.splash.DebugLog.logError(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, "") + code);
                    return null;
                }
                msgId = jresult.optLong(strings.StringDecoder.decode(new byte[]{}, ""));
            }

            // The batch's first id is msgId + 1. For example, a stored 41 with three new events
            // gives ids 42, 43 and 44, and 44 is saved before the upload, so a failed send still
            // advances the stored id.
            rootJson.put(strings.StringDecoder.decode(new byte[]{}, ""), (msgId + 1));
            app.splash.DebugLog.logDebug(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, "") + (msgId + 1) +
                    strings.StringDecoder.decode(new byte[]{}, "") +
                    batch.size());

            for (QueuedEvent ev : batch) {
                // Events put back after an earlier attempt keep their id, so a resend reuses the
                // same number; only unnumbered events advance msgId.
                if (ev.getSentAt() == 0) {
                    ev.setSentAt(++msgId);
                }

                JSONObject it = new JSONObject();
                it.put(strings.StringDecoder.decode(new byte[]{}, ""), ev.getSentAt());
                it.put(strings.StringDecoder.decode(new byte[]{}, ""), ev.getCreatedAt());
                it.put(strings.StringDecoder.decode(new byte[]{}, ""), ev.getName());
                it.put(strings.StringDecoder.decode(new byte[]{}, ""), ev.getPayload().getData());
                dataArray.put(it);
            }

            // 使用完毕后，存储
            this.saveMsgId(msgId);
            rootJson.put(strings.StringDecoder.decode(new byte[]{}, ""), clientTs);
            rootJson.put(strings.StringDecoder.decode(new byte[]{}, ""), appId);
            rootJson.put(strings.StringDecoder.decode(new byte[]{}, ""), dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rootJson;
    }

    /**
     * Can be called from any thread; each call schedules a flush.
     */
    void enqueue(String name, events.Event payload) {
        synchronized (pendingEvents) {
            pendingEvents.add(new QueuedEvent(name, payload));
        }
        app.splash.DebugLog.logDebug(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, ""));
        scheduleFlush(1);
    }

    /**
     * Removing before sending keeps at most one message of this kind pending, so a burst of
     * enqueue calls collapses into one flush.
     */
    void scheduleFlush(int what) {
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    /**
     * The batch is put back at the head, ahead of newer events, when the payload cannot be built
     * or the request returns null. A response code of -1 resets the stored id to 0 and clears
     * every event's id, so the next attempt fetches a fresh starting id and renumbers. Any other
     * non-zero code is only logged, and the batch is dropped.
     */
    private void sendBatch(List<QueuedEvent> batch) {

        JSONObject payload = buildPayload(batch);
        if (payload == null) {
            app.splash.DebugLog.logError(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, ""));
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
            return;
        }
        String json = payload.toString();
        app.splash.DebugLog.logDebug(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, "") + json);
        String url = this.buildUrl(strings.StringDecoder.decode(new byte[]{}, ""));
        String resultStr = AppUtils.postRequest(url, json);
        if (null == resultStr) {
            app.splash.DebugLog.logDebug(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, "") + json);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
            return;
        }
        // A malformed response or a missing code field lands in the catch, and the batch is not
        // put back.
        try {
            JSONObject resultJson = new JSONObject(resultStr);
            int code = resultJson.getInt(strings.StringDecoder.decode(new byte[]{}, ""));
            app.splash.DebugLog.logDebug(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, "") + resultStr);

            if (code != 0) {
                Log.e(LOG_TAG, strings.StringDecoder.decode(new byte[]{}, "") + resultStr);
            }
            if (code == -1) { // 需要重置msg_id
                saveMsgId(0);

                for (QueuedEvent ev : batch) {
                    ev.setSentAt(0);
                }

                synchronized (pendingEvents) {
                    pendingEvents.addAll(0, batch);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Storing 0 is the reset value, which buildPayload reads as "no id known".
     */
    private void saveMsgId(long msg_id) {
        AppUtils.saveLong(
                context,
                strings.StringDecoder.decode(new byte[]{}, ""),
                msg_id);
    }

    /**
     * Defaults to 0, so a first run also triggers the server id request.
     */
    private long getStoredMsgId() {
        return AppUtils.getLong(context, strings.StringDecoder.decode(new byte[]{}, ""), 0L);
    }

    /**
     * Prefixes the path with a base URL read from preferences; the given default is used when none
     * is stored.
     */
    private String buildUrl(String path) {
        String baseUrl = AppUtils.getString(context, strings.StringDecoder.decode(new byte[]{}, ""), "");
        return baseUrl + path;
    }
}
