/*
 * Connects billing callbacks and event-bus messages to server requests through one shared
 * instance. init registers this object with BillingFacade and the EventBus; a READY status makes
 * requestConfig fetch a configuration, and applyConfig then stores it, asks billing for product
 * details, refreshes purchases and resends stored registrations. Billing results come in through
 * onResult, which sends credentials and keeps them in pending until a success reply, and through
 * onError, which either queues an unexpired batch entry or reports the JSON. RESPONSE messages go
 * to handleEvents or handleBatch, and PURGE drops expired queue items. The pending map and a set
 * of tracked ids are kept in text files so they outlast the process.
 */
package app.events;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppHolder;
import com.appsflyer.EventAnalytics;
import com.appsflyer.StoreProduct;

import analytics.Tracker;
import app.ads6.ActivityTracker;
import app.ads6.RetryingEventReporter;
import app.billing.BillingFacade;
import app.billing.ResultCallback;
import app.client.DataListener;
import app.events2.EventBus;
import app.events2.EventSubscriber;
import app.events2.Topic;
import app.model2.Item;
import app.model2.Quest;
import app.model2.Rank;
import app.model2.Response;
import app.model2.Shop;
import app.splash.AppUtils;
import app.splash.DebugLog;
import protocol.Message;
import protocol.Result;
import request.Envelope;
import message.model.Heartbeat;
import message.model.Binding;
import message.model.Pagination;
import message.model.Query;
import strings.StringDecoder;
import session.Events;
import api.Api;
import report.BatchResponse;
import report.EventResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Billing calls arrive through the ResultCallback overrides (onResult, onError, onProgress,
 * onStart); bus messages arrive through onEvent.
 */
public class SyncManager implements ResultCallback, EventSubscriber {
    /**
     * Set once by the static block below and used as the log tag in this class.
     */
    private static String TAG = "";
    // Registrations not yet confirmed by the server, keyed by the id read from their JSON
    private final Map<String, Envelope.Credentials> pending;
    /**
     * Fixed to false by the instance initializer block below.
     */
    private final boolean enabled;
    // Batch items whose expiry has not passed yet
    private final List<BatchResponse.Item> queue;
    /**
     * Every item from each batch reply, keyed by item.key, so that handleMessage can find it by
     * token. A later item with the same key replaces the earlier one here, but both may stay in
     * queue.
     */
    private final Map<String, BatchResponse.Item> entries;
    /**
     * Created on the first getInstance call.
     */
    private static SyncManager instance;
    /**
     * Null until applyConfig gets a reply with code 0 and non-null data. While it is null,
     * findAmount returns -1 and onStart does nothing.
     */
    private Response.Payload config;

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    {
        enabled = false;
    }

    {
        pending = new HashMap<>();
    }

    {
        queue = new LinkedList<>();
    }

    {
        entries = new HashMap<>();
    }



    /**
     * Writes pending to a file and empties the in-memory map. restore reads the file back.
     */
    public void onResume(Activity activity) {
        savePending();
    }

    public boolean isReady() {
        return BillingFacade.isReady();
    }

    /**
     * Picks one of two commands depending on whether BillingFacade already reports a purchase for
     * name, then sends the configured amount for that SKU. For example, if config.inApps holds a
     * reward with sku "x" and amount 500 and there is no purchase yet, the first command goes out
     * with offset 500.
     */
    public void sendEvent(final String name, String extra) {
        boolean isSub = BillingFacade.hasPurchase(name);
        String command = StringDecoder.decode(new byte[]{}, "");
        if (isSub) {
            command = StringDecoder.decode(new byte[]{}, "");
        }
        // -1 means there is no config yet or the SKU is not in the chosen list. Nothing is sent in
        // that case.
        long amount = findAmount(name, isSub);
        if (amount < 0) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        Pagination payload = new Pagination();
        payload.offset = amount;
        // cursor is left at its default unless extra is non-empty.
        if (!TextUtils.isEmpty(extra)) {
            payload.cursor = extra;
        }

        Api.getInstance().send(command, payload, new DataListener() {
            @Override
            public void onEvent(Message message) {
                // A reply with an empty body is ignored. BillingFacade.purchase runs only when the
                // body parses with code 0 and non-null data.
                if (!TextUtils.isEmpty(message.body)) {
                    String data = message.body;
                    Result result = com.appsflyer.JsonMapper.getInstance().fromJson(data, Quest.class);
                    if (result.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), result.message);
                        return;
                    }
                    if (result.data == null) {
                        return;
                    }
                    BillingFacade.purchase(name);
                }
            }
        });
    }

    /**
     * Merges the saved registrations back into pending. See loadPending.
     */
    public void restore(Activity activity) {
        loadPending();
    }

    /**
     * A non-zero code is logged and stops here, and config keeps its previous value. The SKU
     * arrays run parallel to their lists: with three inApps where the second has a null name, skus
     * has length 3 and skus[1] stays null.
     */
    private void applyConfig(String json) {
        Result response = com.appsflyer.JsonMapper.getInstance().fromJson(json, Response.class);
        if (response.code != 0) {
            Log.e(TAG, response.message);
            return;
        }
        Object data = response.data;
        if (data == null) {
            return;
        }
        config = (Response.Payload) data;

        List<Response.Reward> items = config.inApps;
        List<Response.Reward> subs = config.subs;
        String[] skus = null;
        if (items != null && items.size() > 0) {
            skus = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).name != null) {
                    skus[i] = items.get(i).name.sku;
                }
            }
        }
        String[] subSkus = null;
        if (subs != null && subs.size() > 0) {
            subSkus = new String[subs.size()];
            for (int i = 0; i < subs.size(); i++) {
                if (subs.get(i).name != null) {
                    subSkus[i] = subs.get(i).name.sku;
                }
            }
        }

        // Product details are queried only if at least one list is non-empty. After any reply with
        // code 0 and data, purchases are refreshed and pending is resent even when both lists are
        // empty.
        if (skus != null || subSkus != null) {
            // The session id is turned into a string by concatenation before it is passed as the
            // billing user id.
            BillingFacade.setUserId(ActivityTracker.getInstance().getSessionId() + "");
            BillingFacade.queryProducts(skus, subSkus);
        }
        BillingFacade.refreshPurchases();
        retryPending();
    }

    /**
     * Gives billing this object as its ResultCallback and routes the four topics into onEvent.
     * START has no case there, so it has no effect.
     */
    public void init(Activity activity) {
        BillingFacade.init(activity, this);
        EventBus.getInstance().subscribe(this, Topic.START);
        EventBus.getInstance().subscribe(this, Topic.RESPONSE);
        EventBus.getInstance().subscribe(this, Topic.STATUS);
        EventBus.getInstance().subscribe(this, Topic.PURGE);
    }

    /**
     * A reply with an items list is handled item by item. A reply without one is handled by its
     * status: status 3 clears one pending registration, and other statuses only build a string.
     * The saved id set is read once, before the loop.
     */
    private void handleEvents(String json) {
        EventResponse resp = com.appsflyer.JsonMapper.getInstance().fromJson(json, EventResponse.class);
        if (resp.items != null) {
            StringDecoder.decode(new byte[]{}, "");
            HashSet<String> saved = loadIdSet();
            List<com.appsflyer.AdEvent> list = new LinkedList<>();
            for (EventResponse.Item item : resp.items) {
                // Type 1 becomes an ad event, type 3 clears a pending registration, and type 2 and
                // any other type are skipped.
                switch (item.type) {
                    case 1:
                        // Ids already tracked are skipped
                        if (saved.contains(item.id + "")) {
                            String tmp = StringDecoder.decode(new byte[]{}, "");
                            tmp += item.id;
                            EventAnalytics.logMessage(StringDecoder.decode(new byte[]{}, "") + item.id);
                            continue;
                        }
                        // The item's timestamp, id, channel and name are copied across. The id is
                        // turned into a string so it matches the saved set.
                        com.appsflyer.AdEvent impression = new com.appsflyer.AdEvent();
                        impression.a = item.timestamp;
                        impression.b = item.id + "";
                        impression.c = item.channel;
                        impression.d = item.name;
                        try {
                            // The item JSON is parsed again and Base64-encoded without line
                            // breaks. If item.json is not a valid object, the exception is
                            // printed, that field stays unset and the event is still added.
                            JSONObject jsonObject = new JSONObject(item.json);
                            impression.e = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(impression);
                        break;
                    case 2: {
                        break;
                    }
                    case 3:
                        StringDecoder.decode(new byte[]{}, "");
                        String cmd = null;
                        try {
                            // The pending key is read from a field of a nested object. If that
                            // object is missing, the exception is caught and pending is left as it
                            // is.
                            JSONObject jsonObject = new JSONObject(item.json);
                            JSONObject cmdObj = jsonObject.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
                            cmd = cmdObj.optString(StringDecoder.decode(new byte[]{}, ""));
                            if (pending != null) {
                                pending.remove(cmd);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            StringDecoder.decode(new byte[]{}, "");
            // The collected events are handed over after the loop, even when the list is empty.
            RetryingEventReporter.getInstance().saveAdEvents(list);
        } else {
            if (resp.status == 3) {
                StringDecoder.decode(new byte[]{}, "");
                JSONObject jsonObject = null;
                String cmd = null;
                try {
                    // A null detail, a null data or a parse failure anywhere in this chain is
                    // caught, and pending then keeps its entry.
                    EventResponse.Entry entry = resp.detail;
                    EventResponse.EntryData data = entry.data;
                    String str = data.json;
                    String decoded = com.appsflyer.JsonMapper.getInstance().toJson(str);
                    jsonObject = new JSONObject(decoded);
                    cmd = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""));
                    if (pending != null) {
                        pending.remove(cmd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String tmp = StringDecoder.decode(new byte[]{}, "");
                tmp += resp.status;
            }
        }
    }

    /**
     * A null reply or a null items list returns before anything is reported. Otherwise each item
     * is converted to a BatchItem, indexed in entries and offered to enqueue, which keeps it only
     * if it has not expired. The whole list is then sent to the reporter.
     */
    private void handleBatch(String json) {
        BatchResponse resp = com.appsflyer.JsonMapper.getInstance().fromJson(json, BatchResponse.class);
        if (resp == null || resp.items == null) {
            return;
        }
        List<com.appsflyer.BatchItem> list = new LinkedList<>();
        for (BatchResponse.Item item : resp.items) {
            com.appsflyer.BatchItem purchaseInfo = new com.appsflyer.BatchItem();
            purchaseInfo.a = item.key;
            purchaseInfo.c = item.id + "";
            purchaseInfo.d = item.channel;
            purchaseInfo.b = item.expiry;
            purchaseInfo.e = item.type;
            try {
                // As in handleEvents, invalid JSON leaves only the encoded field unset, and the
                // item is still reported and queued.
                JSONObject jsonObject = new JSONObject(item.json);
                purchaseInfo.f = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(purchaseInfo);
            entries.put(item.key, item);
            enqueue(item);
        }
        StringDecoder.decode(new byte[]{}, "");
        RetryingEventReporter.getInstance().sendRevenueEvents(list);
    }

    /**
     * Dispatches bus messages by topic. The payload is cast to the type each topic carries.
     */
    @Override
    public void onEvent(Topic topic, Object payload) {
        switch (topic) {
            case STATUS:
                onStatus((Events.Status) payload);
                break;
            case RESPONSE: {
                Message message = (Message) payload;
                // The action is compared with two decoded strings, and any other action is
                // ignored. A null action or a failure in a handler is caught here and logged
                // through EventAnalytics.
                try {
                    String action = message.action;
                    if (action.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleEvents(message.body);
                    } else if (action.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        handleBatch(message.body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EventAnalytics.logMessage(StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                }
                break;
            }
            case PURGE:
                purgeExpired();
                break;
        }
    }

    /**
     * Goes through the duplicate check, so an id that is already tracked triggers no request.
     */
    public void addTrackedId(String id) {
        addTrackedIdChecked(id, true);
    }

    /**
     * The id must parse as a non-negative long. "1700" is stored and sent as lastSeenMillis 1700,
     * while "abc" keeps -1 and is logged and dropped. The only caller passes checkExists as true.
     */
    private void addTrackedIdChecked(String id, boolean checkExists) {
        HashSet<String> tracked = loadIdSet();
        if (checkExists && tracked.contains(id)) {
        } else {
            long timestamp = -1;
            try {
                timestamp = Long.parseLong(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (timestamp < 0) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
                return;
            }

            // The id is saved before the request goes out, so it counts as tracked even if the
            // server reply has a non-zero code.
            tracked.add(id);
            saveIdSet(tracked);

            Heartbeat req = new Heartbeat();
            req.lastSeenMillis = timestamp;
            Api.getInstance().send(StringDecoder.decode(new byte[]{}, ""), req, new DataListener() {
                @Override
                public void onEvent(Message message) {
                    if (!TextUtils.isEmpty(message.body)) {
                        String result = message.body;
                        Result item = com.appsflyer.JsonMapper.getInstance().fromJson(result, Item.class);
                        if (item.code != 0) {
                            Log.e(StringDecoder.decode(new byte[]{}, ""), item.message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds product lists from the current config and reports in-app SKUs and subscriptions
     * separately. SKUs with a null name or empty billing details are left out, and each list is
     * sent whenever its config list is non-null, even if it ends up empty.
     */
    @Override
    public void onStart() {
        if (config != null) {
            if (config.inApps != null) {
                List<StoreProduct> list = new LinkedList<>();
                for (Response.Reward reward : config.inApps) {
                    String desc = null;
                    Response.Name name = reward.name;
                    if (name != null) {
                        desc = BillingFacade.getSkuDetails(name.sku);
                    }
                    if (TextUtils.isEmpty(desc)) {
                        continue;
                    }
                    StoreProduct product = new StoreProduct();
                    product.a = reward.name.sku;
                    product.c = desc;
                    product.d = BillingFacade.getSkuTitle(product.a);
                    // Every product gets the same decoded string in b.
                    product.b = StringDecoder.decode(new byte[]{}, "");
                    list.add(product);
                }
                RetryingEventReporter.getInstance().sendInstallEvents(list);
            }
            if (config.subs != null) {
                List<StoreProduct> list = new LinkedList<>();
                for (Response.Reward reward : config.subs) {
                    String desc = null;
                    Response.Name name = reward.name;
                    if (name != null) {
                        desc = BillingFacade.getSkuDetails(name.sku);
                    }
                    if (TextUtils.isEmpty(desc)) {
                        continue;
                    }
                    StoreProduct product = new StoreProduct();
                    product.a = reward.name.sku;
                    product.c = desc;
                    product.d = BillingFacade.getSkuTitle(product.a);
                    product.b = StringDecoder.decode(new byte[]{}, "");
                    list.add(product);
                }
                RetryingEventReporter.getInstance().sendSessionEvents(list);
            }
        }
    }

    // Sends every pending registration again; each is re-added while its request is open
    private void retryPending() {
        if (pending == null || pending.isEmpty()) {
            return;
        }
        // Iterates over a copy because registerPending puts entries back into pending while this
        // loop runs. Iterating pending itself would throw ConcurrentModificationException.
        HashMap<String, Envelope.Credentials> tmp = new HashMap<>(pending);
        Iterator<Map.Entry<String, Envelope.Credentials>> it = tmp.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Envelope.Credentials> entry = it.next();
            // The old entry is removed first, so only the entry that registerPending adds again
            // remains.
            pending.remove(entry.getKey());
            Envelope.Credentials credentials = entry.getValue();
            StringDecoder.decode(new byte[]{}, "");
            registerPending(credentials.username, credentials.password);
            it.remove();
        }
    }

    /**
     * Counts an attempt, then sends the credentials with the app package name as token. The
     * username is parsed as JSON to get a key. With a non-empty key the credentials sit in pending
     * until a reply with code 0 removes them. If the username is not JSON, or the key is empty,
     * the request is still sent but nothing is stored for a retry.
     */
    private void registerPending(String username, String password) {
        StringDecoder.decode(new byte[]{}, "");
        Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        try {
            Envelope.Credentials credentials = new Envelope.Credentials();
            credentials.username = username;
            credentials.password = password;
            credentials.token = AppHolder.getApplication().getPackageName();

            String str = null;
            try {
                JSONObject jsonObject = new JSONObject(username);
                str = jsonObject.optString(StringDecoder.decode(new byte[]{}, ""), "");
                jsonObject.optString(StringDecoder.decode(new byte[]{}, ""), "");
                if (!TextUtils.isEmpty(str)) {
                    pending.put(str, credentials);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Envelope envelope = new Envelope();
            envelope.credentials = credentials;
            // Copied into a final local so the reply listener can remove the same key.
            final String key = str;
            // send returns a boolean, and a third counter is bumped only when it returns true.
            if (Api.getInstance().send(StringDecoder.decode(new byte[]{}, ""), envelope, new DataListener() {
                @Override
                public void onEvent(Message message) {
                    if (!TextUtils.isEmpty(message.body)) {
                        String result = message.body;
                        Result item = com.appsflyer.JsonMapper.getInstance().fromJson(result, Shop.class);
                        if (item.code != 0) {
                            Log.e(StringDecoder.decode(new byte[]{}, ""), item.message);
                        } else {
                            Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                            if (!TextUtils.isEmpty(key)) {
                                pending.remove(key);
                            }
                        }
                    }
                }
            })) {
                Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is cleared only after writeTextFile returns. If serializing or writing throws, the
     * error is swallowed and the entries stay in memory.
     */
    private void savePending() {
        try {
            if (pending != null) {
                String text = com.appsflyer.JsonMapper.getInstance().toJson(pending);
                if (!TextUtils.isEmpty(text)) {
                    AppUtils.writeTextFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), text, true);
                    pending.clear();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(String json) {
        StringDecoder.decode(new byte[]{}, "");
        try {
            handleMessage(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a token from the JSON. If it names a batch entry whose expiry is at or after the
     * current SessionTimer elapsed value, the entry is queued and nothing is sent. For example,
     * expiry 5000 at elapsed 3000 is queued, while at elapsed 6000 it is reported. With an unknown
     * token, an expired entry or JSON that cannot be parsed, the whole JSON string is sent as the
     * query filter field.
     */
    private void handleMessage(String json) {
        StringDecoder.decode(new byte[]{}, "");
        DebugLog.logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + json);

        String token = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.getString(StringDecoder.decode(new byte[]{}, ""));

            // A known batch entry that has not expired is queued instead of being reported
            if (entries != null && !entries.isEmpty()) {
                BatchResponse.Item item = entries.get(token);
                if (item != null) {
                    if (item.expiry >= SessionTimer.getInstance().getElapsed()) {
                        StringDecoder.decode(new byte[]{}, "");
                        enqueue(item);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counted before sending. A send that returns true and a reply with code 0 each have their
        // own counter.
        Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);

        Query payload = new Query();
        Query.Filter kv = new Query.Filter();
        kv.field = json;
        payload.filter = kv;

        if (Api.getInstance().send(StringDecoder.decode(new byte[]{}, ""), payload, new DataListener() {
            @Override
            public void onEvent(Message message) {
                if (!TextUtils.isEmpty(message.body)) {
                    String result = message.body;
                    Result item = com.appsflyer.JsonMapper.getInstance().fromJson(result, Rank.class);
                    if (item.code != 0) {
                        Log.e(StringDecoder.decode(new byte[]{}, ""), item.message);
                    } else {
                        Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
                    }
                }
            }
        })) {
            Tracker.trackNumberWithFlag(StringDecoder.decode(new byte[]{}, ""), 1, true);
        }
    }

    /**
     * Searches config.subs when isSub is true and config.inApps otherwise. The first reward whose
     * sku matches wins, and rewards with a null name are skipped. With no config, an empty list or
     * no match, it returns -1.
     */
    private long findAmount(String sku, boolean isSub) {
        if (config == null) {
            return -1;
        }
        List<Response.Reward> rewards = config.inApps;
        if (isSub) {
            rewards = config.subs;
        }
        if (rewards != null && rewards.size() > 0) {
            for (int i = 0; i < rewards.size(); i++) {
                Response.Reward reward = rewards.get(i);
                Response.Name name = reward.name;
                if (name != null && TextUtils.equals(name.sku, sku)) {
                    return reward.amount;
                }
            }
        }
        return -1;
    }

    @Override
    public void onResult(String username, String password) {
        StringDecoder.decode(new byte[]{}, "");
        registerPending(username, password);
    }

    /**
     * Overwrites the file with the whole set. A failed write is swallowed, and since loadIdSet
     * reads the file each time, the id is then not remembered.
     */
    private void saveIdSet(HashSet<String> saved) {
        try {
            String text = com.appsflyer.JsonMapper.getInstance().toJson(saved);
            AppUtils.writeTextFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), text, true);
        } catch (Exception e) {
        }
    }

    /**
     * Never returns null. A missing file, unreadable content, JSON null or any exception during
     * read or conversion gives an empty set.
     */
    private HashSet<String> loadIdSet() {
        try {
            String content = AppUtils.readTextFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            // A Gson TypeToken gives the mapper the generic Set<String> type.
            HashSet<String> saved = com.appsflyer.JsonMapper.getInstance().fromJson(content, new TypeToken<Set<String>>() {
            }.getType());
            if (saved == null) {
                saved = new HashSet<>();
            }
            return saved;
        } catch (Exception e) {
        }
        return new HashSet<>();
    }

    /**
     * Adds the saved entries to pending, and a saved entry replaces an in-memory one with the same
     * key. An empty file, an empty map or any error leaves pending unchanged.
     */
    private void loadPending() {
        try {
            String text = AppUtils.readTextFile(AppHolder.getApplication(), StringDecoder.decode(new byte[]{}, ""), true);
            if (!TextUtils.isEmpty(text)) {
                Map<String, Envelope.Credentials> tmp = com.appsflyer.JsonMapper.getInstance().fromJson(text, new TypeToken<HashMap<String, Envelope.Credentials>>() {
                }.getType());
                if (tmp != null && !tmp.isEmpty()) {
                    pending.putAll(tmp);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops queue items whose expiry is strictly below the current elapsed value and refreshes
     * purchases only if at least one was removed. With expiries 100 and 900 at elapsed 500, only
     * the first is removed and a refresh follows.
     */
    private void purgeExpired() {
        try {
            if (queue.size() <= 0) {
                return;
            }

            boolean changed = false;
            Iterator<BatchResponse.Item> it = queue.iterator();
            while (it.hasNext()) {
                BatchResponse.Item item = it.next();
                if (item.expiry < SessionTimer.getInstance().getElapsed()) {
                    changed = true;
                    it.remove();
                }
            }
            if (changed) {
                BillingFacade.refreshPurchases();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Only READY starts the config request, and other statuses do nothing.
     */
    private void onStatus(Events.Status status) {
        if (status == Events.Status.READY) {
            requestConfig();
        }
    }

    /**
     * Requests the configuration for two decoded keys. A reply with a non-empty body is passed to
     * applyConfig, and an empty body leaves config unchanged.
     */
    private void requestConfig() {
        Binding payload = new Binding();
        List<String> keys = new LinkedList<>();
        keys.add(StringDecoder.decode(new byte[]{}, ""));
        keys.add(StringDecoder.decode(new byte[]{}, ""));
        payload.keys = keys;

        Api.getInstance().send(StringDecoder.decode(new byte[]{}, ""), payload, new DataListener() {
            @Override
            public void onEvent(Message message) {
                if (!TextUtils.isEmpty(message.body)) {
                    applyConfig(message.body);
                }
            }
        });
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void release() {
    }

    /**
     * A null item is ignored. Under the queue lock, an item whose expiry equals or exceeds the
     * elapsed value is added, and an expired one is only logged. This boundary matches the >= in
     * handleMessage and the strict < in purgeExpired, so an item that is exactly at its expiry is
     * kept.
     */
    private void enqueue(final BatchResponse.Item item) {
        if (item != null) {
            synchronized (queue) {
                if (item.expiry >= SessionTimer.getInstance().getElapsed()) {
                    queue.add(item);
                    String str = StringDecoder.decode(new byte[]{}, "");
                    app.splash.DebugLog.logVerbose(TAG, str + item.key);
                } else {
                    String str = StringDecoder.decode(new byte[]{}, "");
                    app.splash.DebugLog.logVerbose(TAG, str + item.key);
                }
            }
        }
    }
}
