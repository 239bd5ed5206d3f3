/*
 * One shared manager runs a waterfall for a list of unit ids and keeps a history of counts per
 * unit in app storage. The first start, or any later start more than five minutes after
 * construction or the last time-triggered serial run, uses SerialWaterfall, and other starts use
 * TimedWaterfall. Each run appends a record per unit, capped at ten, which the waterfall fills in
 * before calling saveHistory. Only callbacks from the most recently started waterfall reach the
 * listener.
 */
package ads.waterfall;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.splash.DebugLog;
import com.appsflyer.AppHolder;

import network.Response;
import socket.SocketResponse;

import strings.StringDecoder;
import app.splash.AppUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterfallManager {

    private static final String TAG = StringDecoder.decode(new byte[]{
    }, "");

    private static WaterfallManager instance;

    private WaterfallListener listener;

    /**
     * Set by start and read by Waterfall.prepare, so start must set it before calling prepare.
     */
    String[] unitIds;

    private long lastInitTime = 0;
    private boolean firstLoad = true;
    private Waterfall current;

    /**
     * 300 * 1000 = 300000 ms, which is five minutes.
     */
    private final static long RETRY_INTERVAL_MS = 300 * 1000L;

    protected WaterfallManager() {
        lastInitTime = System.currentTimeMillis();
        // Loads history once, when the instance is created.
        loadHistory();
    }

    public static WaterfallManager getInstance() {
        if (instance == null) {
            instance = new WaterfallManager();
        }
        return instance;
    }

    public interface WaterfallListener {
        void onReady(EndpointRequest ad, SocketResponse response);
        void onAllFailed();
    }

    private final static int MAX_RECORDS = 10;
    private final Map<String, List<CountRecord>> histories = new ArrayMap<String, List<CountRecord>>();

    public static class CountRecord {
        public int count;
        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * The stored JSON maps each unit id to an array of ints, and an item that is not a number
     * reads as 0. An empty string loads nothing; a parse error keeps the units read so far.
     */
    private void loadHistory() {
        String json = AppUtils.getString(AppHolder.getApplication(),
                StringDecoder.decode(new byte[]{
                }, ""), "");
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                List<CountRecord> list = new LinkedList<CountRecord>();
                // The list is registered before the array check, so a value that is not an array
                // gives the unit an empty history.
                histories.put(key, list);

                JSONArray numbers = object.optJSONArray(key);
                if (numbers == null) {
                    continue;
                }

                for (int i = 0; i < numbers.length(); i ++) {
                    CountRecord record = new CountRecord();
                    record.count = numbers.optInt(i, 0);
                    list.add(record);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole map on every call; a failure is only printed, and the stored value stays
     * as it was.
     */
    public void saveHistory() {
        try {

            JSONObject object = new JSONObject();

            for (Map.Entry<String, List<CountRecord>> entry : histories.entrySet()) {
                String key = entry.getKey();
                JSONArray numbers = new JSONArray();
                for (CountRecord r : entry.getValue()) {
                    numbers.put(r.count);
                }
                object.put(key, numbers);
            }

            AppUtils.putString(AppHolder.getApplication(), StringDecoder.decode(new byte[]{
            }, ""), object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records 3, 5 and 0 give 8; an unknown unit gives 0.
     */
    public int sumCounts(String unitId) {
        if (!histories.containsKey(unitId))
            return 0;

        List<CountRecord> list = histories.get(unitId);
        if (list == null)
            return 0;

        int sum = 0;
        for (CountRecord r : list) {
            if (r == null)
                continue;
            sum += r.count;
        }

        return sum;
    }

    CountRecord newRecord(String unitId) {
        CountRecord r = new CountRecord();

        List<CountRecord> list;
        if (!histories.containsKey(unitId)) {
            list = new LinkedList<CountRecord>();
            histories.put(unitId, list);
        } else
            list = histories.get(unitId);

        list.add(r);

        // Adding an eleventh record drops the oldest one, so each unit keeps at most MAX_RECORDS
        // entries.
        if (list.size() > MAX_RECORDS)
            list.remove(0);

        return r;
    }

    /**
     * Replaces the listener and the current waterfall. The previous waterfall is not cancelled
     * here, but its callbacks are ignored because onLoaded and onLoadFailed compare against
     * current.
     */
    public void start(String[] unitIds, WaterfallListener listener) {
        this.listener = listener;

        WaterfallManager.this.unitIds = unitIds;

        if (firstLoad) {
            firstLoad = false;
            current = new SerialWaterfall(this);
        } else
        if (System.currentTimeMillis() - lastInitTime > RETRY_INTERVAL_MS) {
            current = new SerialWaterfall(this);
            lastInitTime = System.currentTimeMillis();
        } else {
            current = new TimedWaterfall(this);
        }

        current.prepare();
    }

    public void reset() {

    }

    /**
     * The reference check drops results from a superseded waterfall.
     */
    public void onLoaded(Waterfall waterfall, EndpointRequest ad, Response response) {

        if (current != waterfall)
            return;

        DebugLog.logVerbose(TAG, waterfall.getTag() + StringDecoder.decode(new byte[]{
        }, "") + waterfall.current.unitId);
        if (this.listener != null) {
            this.listener.onReady(ad, response);
        }
    }

    /**
     * The same reference check applies to failures, so a replaced waterfall cannot report
     * onAllFailed.
     */
    public void onLoadFailed(Waterfall waterfall) {
        if (current != waterfall)
            return;

        if (this.listener != null) {
            this.listener.onAllFailed();
        }
    }
}
