/*
 * Turns incoming revenue amounts into Firebase Analytics events. trackEvent stores a JSON config
 * and reads five thresholds from it. trackPurchase logs each revenue JSON as an event; when the
 * feature switch is on and a config is stored, it passes the positive amount to onValue. onValue
 * zeroes the stored accumulators once a 24-hour window has passed, then adds the amount to a
 * running total checked against the thresholds, to a pending accumulator and to one accumulator
 * per weight, reporting and zeroing any accumulator that reaches 0.01. init must run first:
 * analytics stays null and weights stay empty until then, and the report methods return early on
 * null analytics.
 */
package app.revenue;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppHolder;
import com.appsflyer.FeatureSwitches;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import strings.StringDecoder;
import app.splash.AppUtils;

/**
 * 收益追踪器
 *
 * 功能概述：
 * 1. 从事件配置 JSON 中解析 5 个阈值，累计收益跨越阈值时通过 FirebaseAnalytics 打点
 * 2. 每次收到金额时，累计到 SharedPreferences 中的总收益、待上报累计器以及按权重折算的各项累计器，
 *    累计达到 0.01 时通过 FirebaseAnalytics 上报并重置
 */
public class RevenueTracker {
    /**
     * Created lazily by getInstance on first use.
     */
    private static RevenueTracker instance;

    private static String lastResetKey = ""; // 上次重置时间的存储 Key
    private static String totalKey = ""; // 累计总收益的存储 Key
    private static String pendingKey = ""; // 待上报累计的存储 Key
    private static String keyPrefix = ""; // 各权重累计器的存储 Key 前缀

    private final String tag = StringDecoder.decode(new byte[]{}, ""); // 日志 TAG
    /**
     * Filled by init, and empty before it runs. Each value scales an amount in reportWeighted, and
     * the keys also name the per-slot stores that onValue zeroes.
     */
    private final Map<String, Double> weights = new HashMap<>(); // 各项权重
    private FirebaseAnalytics analytics = null; // Firebase Analytics 实例
    /**
     * trackPurchase skips all accumulation while this is empty, so accumulation starts only after
     * trackEvent accepts a config.
     */
    private String currentEvent = ""; // 当前事件配置
    /**
     * Set in init from the debuggable flag; it only controls whether message strings are built.
     */
    private boolean debugMode = false; // 是否为调试模式

    // 各阈值，由 parseThresholds 写入
    private double[] thresholds = new double[5];

    static {
        // These keys are set before any instance exists, so the static isNewDay can use
        // lastResetKey.
        lastResetKey = StringDecoder.decode(new byte[]{}, "");
        totalKey = StringDecoder.decode(new byte[]{}, "");
        pendingKey = StringDecoder.decode(new byte[]{}, "");
        keyPrefix = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private RevenueTracker() {
    }

    /**
     * 获取单例实例
     * @return 收益追踪器单例
     */
    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    /**
     * 初始化收益追踪器
     */
    public void init() {
        analytics = FirebaseAnalytics.getInstance(AppHolder.getApplication());
        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        debugMode = (AppHolder.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // 权重数据
        weights.put(StringDecoder.decode(new byte[]{}, ""), 0.9);
        // put replaces an existing key's value, so calling init again does not grow the map.
        weights.put(StringDecoder.decode(new byte[]{}, ""), 0.8);
        weights.put(StringDecoder.decode(new byte[]{}, ""), 0.7);
        weights.put(StringDecoder.decode(new byte[]{}, ""), 0.6);
        weights.put(StringDecoder.decode(new byte[]{}, ""), 0.5);
    }

    /**
     * 记录事件配置并解析其中的阈值
     * @param eventName 含阈值的事件配置 JSON
     */
    public void trackEvent(String eventName) {
        // With the switch off, the config is neither stored nor parsed, and the earlier thresholds
        // stay in place.
        if (!isEnabled()) {
            return;
        }

        if (debugMode) {
            String message = StringDecoder.decode(new byte[]{}, "") + eventName;
        }

        // A null or empty config, or one equal to a fixed sentinel string, is ignored and the
        // previous config stays.
        if (TextUtils.isEmpty(eventName) || TextUtils.equals(eventName, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }

        // This is set before parsing, so a config that fails to parse still enables accumulation,
        // with the thresholds left as they were (all zero if none has ever parsed).
        currentEvent = eventName;

        // 从事件JSON中解析出各阈值
        parseThresholds(eventName);
    }

    /**
     * 从 params 中解析各阈值
     * 当累计收益跨越某个阈值时 Firebase 打点上报
     */
    private void parseThresholds(String params) {
        if (!isEnabled()) {
            return;
        }

        // All five reads finish before any write, so a missing or non-numeric field throws before
        // the array changes and the old thresholds stay whole.
        try {
            JSONObject json = new JSONObject(params);

            // 解析数值
            double first = json.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double second = json.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double third = json.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double fourth = json.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double fifth = json.getDouble(StringDecoder.decode(new byte[]{}, ""));

            // 按解析的相反顺序存入数组
            thresholds[0] = fifth;
            // The order is reversed, so array slot 0 holds the last field read, and
            // reportThresholds picks event names by array slot.
            thresholds[1] = fourth;
            thresholds[2] = third;
            thresholds[3] = second;
            thresholds[4] = first;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报收益事件，并在启用且已有事件配置时累计其中的金额
     *
     * @param jsonString JSON 格式的收益数据
     */
    public void trackPurchase(String jsonString) {
        // This runs before the switch check, so every revenue JSON is logged once analytics
        // exists, even while accumulation is off.
        logJsonEvent(jsonString);

        if (!isEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(currentEvent)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(jsonString);
            // getDouble throws when the field is missing or not numeric; the catch then skips
            // accumulation for this call.
            double impressionValue = json.getDouble(StringDecoder.decode(new byte[]{}, ""));
            // Zero and negative amounts are dropped, so the accumulators only grow between resets.
            if (impressionValue > 0) {
                onValue(impressionValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 JSON 收益数据，构建 Firebase 事件并上报
     */
    private void logJsonEvent(String jsonString) {
        try {
            // 防止 analytics 为 null 时崩溃
            if (analytics == null) {
                return;
            }

            // Malformed JSON throws here, and the catch means no event is sent.
            JSONObject json = new JSONObject(jsonString);

            // 创建 Bundle 用于存放参数
            Bundle bundle = new Bundle();

            // 提取参数，若缺失则为空字符串
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), json.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), json.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), json.optString(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), json.optString(StringDecoder.decode(new byte[]{}, "")));
            // optDouble gives NaN when the field is missing or not numeric, so the bundle can
            // carry NaN.
            bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), json.optDouble(StringDecoder.decode(new byte[]{}, "")));
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), json.optString(StringDecoder.decode(new byte[]{}, "")));

            // 上报事件
            analytics.logEvent(StringDecoder.decode(new byte[]{}, ""), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理收益
     * 作用：跨天重置累计收益、记录阈值事件、累计待上报收益、按权重折算收益并累计
     *
     * @param amount 收益金额
     */
    private void onValue(double amount) {
        if (!isEnabled()) {
            return;
        }

        if (debugMode) {
            String message = StringDecoder.decode(new byte[]{}, "") + amount;
        }

        // 跨天重置累计收益和待上报累计器
        if (isNewDay()) {
            StringDecoder.decode(new byte[]{}, "");
            // All accumulators are zeroed before this amount is added, so the amount counts toward
            // the new window.
            AppUtils.putFloat(AppHolder.getApplication(), totalKey, 0.0f);
            AppUtils.putFloat(AppHolder.getApplication(), pendingKey, 0.0f);
            // 同时重置所有权重累计器
            for (String k : weights.keySet()) {
                // The keys come from weights, so per-slot stores are reset only after init has
                // filled the map.
                AppUtils.putFloat(AppHolder.getApplication(), prefixedKey(k), 0.0f);
            }
        }

        // 更新累计收益并触发阈值事件
        addToTotal(amount);

        // 累计到 SharedPreferences，达到 0.01 时上报
        addPending(amount);

        // 按权重累计并上报
        reportWeighted(amount);
    }

    /**
     * 检查 RevenueTracker 是否启用
     *
     * @return 启用时为 true，否则为 false
     */
    private boolean isEnabled() {
        // The switch is read on every call rather than cached, so a change applies to the next
        // call.
        return FeatureSwitches.isFirebaseRevenueEnabled();
    }

    /**
     * 按权重累计并上报各项收益
     */
    private void reportWeighted(double amount) {
        // Without init, this returns before reading or writing any per-slot store.
        if (analytics == null) {
            return;
        }

        for (Map.Entry<String, Double> entry : weights.entrySet()) {
            // Each slot has its own try, so a failure on one slot does not stop the others.
            try {
                String adSlot = entry.getKey();
                double weight = entry.getValue();
                String key = prefixedKey(adSlot);

                // 按权重计算本次收益
                double slotAmount = amount * weight;

                // 累计该项的总收益
                float newTotal = (float) (AppUtils.getFloat(AppHolder.getApplication(), key, 0.0f) + slotAmount);
                if (debugMode) {
                    String message = StringDecoder.decode(new byte[]{}, "") + newTotal;
                }

                // 该项累计收益达到 0.01 时上报
                if (newTotal >= 0.01f) {
                    // Example: amount 0.008 with weight 0.9 adds 0.0072; a stored 0.004 becomes
                    // 0.0112, which is at least 0.01, so it is reported and zeroed. Weight 0.5
                    // adds 0.004, making 0.008, which is stored for later.
                    Bundle bundle = new Bundle();
                    // The value reported is the whole accumulated total for the slot, not just
                    // this call's share.
                    bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), newTotal);
                    bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    // The event name joins the prefix, a fixed part and the slot key.
                    analytics.logEvent(buildEventName(StringDecoder.decode(new byte[]{}, "") + adSlot), bundle);
                    if (debugMode) {
                        String message = StringDecoder.decode(new byte[]{}, "") + adSlot;
                    }
                    // 上报后重置该项累计
                    AppUtils.putFloat(AppHolder.getApplication(), key, 0.0f);
                } else {
                    // 未达到阈值，继续累计
                    AppUtils.putFloat(AppHolder.getApplication(), key, newTotal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将当前累计收益与各阈值比较，跨越阈值时上报对应事件
     */
    private void reportThresholds(double previousTotal, double currentTotal) {
        if (analytics == null) {
            return;
        }

        for (int i = 0; i < thresholds.length; i++) {
            // A threshold fires only when the total moves from below it to at or above it.
            // Example: threshold 0.5, previous 0.45, amount 0.1 gives 0.55 and fires; the next
            // call starts at 0.55 and does not fire. One amount can cross several thresholds and
            // send several events. A zero threshold never fires, because the total never starts
            // below 0.
            if (previousTotal < thresholds[i] && currentTotal >= thresholds[i]) {
                Bundle bundle = new Bundle();
                bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), thresholds[i]);
                bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

                String eventName;
                // The array slot chooses the event name; default covers slot 4.
                switch (i) {
                    case 0:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 1:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 2:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    case 3:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                    default:
                        eventName = StringDecoder.decode(new byte[]{}, "");
                        break;
                }
                analytics.logEvent(buildEventName(eventName), bundle);

                if (debugMode) {
                    String message = StringDecoder.decode(new byte[]{}, "") + eventName;
                }
            }
        }
    }

    /**
     * 累加本次收益到每日累计总收益，并在跨越阈值时触发阈值事件上报
     */
    private void addToTotal(double amount) {
        // The stored float is widened here, and the sum is narrowed back to float before it is
        // both stored and compared, so the crossing test uses the stored precision.
        double previousTotal = AppUtils.getFloat(AppHolder.getApplication(), totalKey, 0.0f);
        float currentTotal = (float) (previousTotal + amount);
        AppUtils.putFloat(AppHolder.getApplication(), totalKey, currentTotal);

        // 将当前收益与各阈值比较，达到新阈值时上报
        reportThresholds(previousTotal, currentTotal);
    }

    /**
     * 累加本次收益到待上报累计器，当累计收益达到 0.01 时上报，并重置累计器
     */
    private void addPending(double amount) {
        float currentTotal = (float) (AppUtils.getFloat(AppHolder.getApplication(), pendingKey, 0.0f) + amount);
        if (debugMode) {
            String message = StringDecoder.decode(new byte[]{}, "") + currentTotal;
        }

        // Example: a stored 0.006 plus 0.005 gives 0.011, which is reported and zeroed; 0.003 plus
        // 0.004 gives 0.007, which is stored.
        if (currentTotal >= 0.01f) {
            // The accumulator is zeroed after this call even when reportPending returns early
            // because analytics is null.
            reportPending(currentTotal);
            // 达到阈值后重置待上报累计器
            AppUtils.putFloat(AppHolder.getApplication(), pendingKey, 0.0f);
        } else {
            // 未达到阈值，继续累计
            AppUtils.putFloat(AppHolder.getApplication(), pendingKey, currentTotal);
        }
    }

    /**
     * 通过 FirebaseAnalytics 上报待上报累计收益
     */
    private void reportPending(double currentTotal) {
        if (analytics == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), currentTotal);
        bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        analytics.logEvent(buildEventName(StringDecoder.decode(new byte[]{}, "")), bundle);
        if (debugMode) {
            StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * 检查是否为新的一天，若是则返回 true
     * 间隔满 24 小时时重置，新的重置时刻按整天数向后推进；首次调用时记为当前时间
     */
    private static boolean isNewDay() {
        // The stored value is a millisecond timestamp, and 0 when nothing has been stored yet.
        long lastResetHour = AppUtils.getLong(AppHolder.getApplication(), lastResetKey, 0L);
        long currentTime = System.currentTimeMillis();

        // 将毫秒时间戳转换为小时时间戳进行比较
        int lastHour = (int) (lastResetHour / (60 * 60 * 1000));
        // Whole hours since the epoch still fit in an int.
        int currentHour = (int) (currentTime / (60 * 60 * 1000));

        // Example: last reset at hour 1000 and now at hour 1050 gives a difference of 50, so
        // dayDiff is 2 and the new reset is 48 hours after the last one (hour 1048). This keeps
        // each window lined up with the first reset time.
        if (currentHour - lastHour >= 24) {
            // 计算新的时间戳时补齐到天
            int dayDiff = (currentHour - lastHour) / 24;
            long newTime = lastResetHour + ((long) dayDiff * 24 * 60 * 60 * 1000);
            // On the first call the difference is always at least 24 hours, so this returns true
            // and stores the current time instead of adding whole days to 0.
            if (lastResetHour == 0) {
                newTime = currentTime;
            }
            AppUtils.putLong(AppHolder.getApplication(), lastResetKey, newTime);
            return true;
        }

        return false;
    }

    /**
     * 为 Firebase 事件名添加前缀
     * @param postfix 事件后缀
     * @return 前缀 + 后缀
     */
    private String buildEventName(String postfix) {
        // The prefix is read from FeatureSwitches on each call, then joined with a fixed separator
        // and the suffix.
        return FeatureSwitches.getRevenueEventPrefix() + StringDecoder.decode(new byte[]{}, "") + postfix;
    }

    /**
     * 构建各权重累计器的存储 Key
     * @param adSlot 权重表中的 Key
     * @return 组合前缀后的存储 Key
     */
    private String prefixedKey(String adSlot) {
        // Joins the fixed prefix with the weight key to name that slot's store.
        return keyPrefix + adSlot;
    }
}
