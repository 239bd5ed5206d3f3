/*
 * Turns callbacks from AppLovin MAX ads into reports for several analytics and attribution sinks.
 * reportAdEvent is the entry point: it maps the ad's network name through normalizeNetworkName and
 * sends a detailed transaction with revenue and ad unit data to Tracker. It then logs a combined
 * event name to two event loggers and, for one specific event type, also sends a JSON revenue
 * payload to AdAttributionTracker. trackAdEvent is an untyped wrapper for callers holding the ad
 * as Object. The only shared state is the log tag, set once in the static initializer.
 */
package ads;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AttributionTracker;
import com.appsflyer.AdAttributionTracker;

import org.json.JSONObject;

import analytics.Tracker;
import app.util.AppState;
import strings.StringDecoder;

public class AdRevenueTracker {
    /**
     * Tag for the error logged when a network name has no mapping; it starts as a literal and is
     * replaced by the decoded value in the static block before any method of the class can run.
     */
    private static String logTag = "";

    static {
        logTag = StringDecoder.decode(new byte[]{}, "");
    }

    // Maps a mediation network name to its reporting name; unknown names are logged and returned unchanged.
    public static String normalizeNetworkName(String networkName) {
        // Two-stage lookup: the first switch narrows by hashCode and confirms with equals, storing
        // a small index in c; the second switch maps that index to the reporting name. The value
        // 65535 (Character.MAX_VALUE) marks no match, which the second switch's default handles.
        // Matching is exact and case-sensitive, and a null networkName throws NullPointerException
        // at hashCode.
        char c;
        String nameToLower = networkName;
        switch (nameToLower.hashCode()) {
            // Hash collision guard: a different string with this same hash fails equals and falls
            // to 65535, so it is treated as unknown rather than mapped to index 10.
            case -2118473762:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 10;
                    break;
                }
                // Each case sets 65535 explicitly on an equals miss so c is definitely assigned
                // before the second switch reads it.
                c = 65535;
                break;
            case -2101398755:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 3;
                    break;
                }
                c = 65535;
                break;
            case -2101048242:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 11;
                    break;
                }
                c = 65535;
                break;
            case -1911674237:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 19;
                    break;
                }
                c = 65535;
                break;
            case -1841273621:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 32;
                    break;
                }
                c = 65535;
                break;
            case -1815097323:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 20;
                    break;
                }
                c = 65535;
                break;
            case -1797095055:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 22;
                    break;
                }
                c = 65535;
                break;
            case -1721428911:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 25;
                    break;
                }
                c = 65535;
                break;
            case -1654014959:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 26;
                    break;
                }
                c = 65535;
                break;
            case -1483680708:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 30;
                    break;
                }
                c = 65535;
                break;
            case -1449420461:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case -1275066445:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 7;
                    break;
                }
                c = 65535;
                break;
            case -1207509743:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 29;
                    break;
                }
                c = 65535;
                break;
            case -1164953351:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 15;
                    break;
                }
                c = 65535;
                break;
            case -885611305:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 8;
                    break;
                }
                c = 65535;
                break;
            case -795510179:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 16;
                    break;
                }
                c = 65535;
                break;
            case -792031545:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 6;
                    break;
                }
                c = 65535;
                break;
            case -646417621:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case -513187163:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 4;
                    break;
                }
                c = 65535;
                break;
            case 2336756:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 13;
                    break;
                }
                c = 65535;
                break;
            case 2390490:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 14;
                    break;
                }
                c = 65535;
                break;
            case 2424269:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 17;
                    break;
                }
                c = 65535;
                break;
            case 2581482:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 21;
                    break;
                }
                c = 65535;
                break;
            case 63078704:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 27;
                    break;
                }
                c = 65535;
                break;
            case 82545010:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 28;
                    break;
                }
                c = 65535;
                break;
            case 149942051:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 12;
                    break;
                }
                c = 65535;
                break;
            case 561774310:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 5;
                    break;
                }
                c = 65535;
                break;
            case 822154038:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 9;
                    break;
                }
                c = 65535;
                break;
            case 1214795319:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 1536087374:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 18;
                    break;
                }
                c = 65535;
                break;
            case 1550256801:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 31;
                    break;
                }
                c = 65535;
                break;
            case 1553154373:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 23;
                    break;
                }
                c = 65535;
                break;
            case 2015979731:
                if (nameToLower.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    c = 24;
                    break;
                }
                c = 65535;
                break;
            // Names whose hash matches none of the cases skip the equals checks entirely and go
            // straight to the no-match marker.
            default:
                c = 65535;
                break;
        }
        // Several indices share one result: 0, 1 and 2 all return the same name, as do 6 and 7, so
        // different input spellings collapse to a single reporting name. For example, an input
        // matched to index 1 returns exactly what index 0 returns.
        switch (c) {
            case 0:
            case 1:
            case 2:
                return StringDecoder.decode(new byte[]{}, "");
            case 3:
                return StringDecoder.decode(new byte[]{}, "");
            case 4:
                return StringDecoder.decode(new byte[]{}, "");
            case 5:
                return StringDecoder.decode(new byte[]{}, "");
            case 6:
            case 7:
                return StringDecoder.decode(new byte[]{}, "");
            case 8:
                return StringDecoder.decode(new byte[]{}, "");
            case 9:
                return StringDecoder.decode(new byte[]{}, "");
            case 10:
                return StringDecoder.decode(new byte[]{}, "");
            case 11:
                return StringDecoder.decode(new byte[]{}, "");
            case 12:
                return StringDecoder.decode(new byte[]{}, "");
            case 13:
                return StringDecoder.decode(new byte[]{}, "");
            case 14:
                return StringDecoder.decode(new byte[]{}, "");
            case 15:
                return StringDecoder.decode(new byte[]{}, "");
            case 16:
                return StringDecoder.decode(new byte[]{}, "");
            case 17:
                return StringDecoder.decode(new byte[]{}, "");
            case 18:
                return StringDecoder.decode(new byte[]{}, "");
            case 19:
                return StringDecoder.decode(new byte[]{}, "");
            case 20:
                return StringDecoder.decode(new byte[]{}, "");
            case 21:
                return StringDecoder.decode(new byte[]{}, "");
            case 22:
                return StringDecoder.decode(new byte[]{}, "");
            case 23:
                return StringDecoder.decode(new byte[]{}, "");
            case 24:
                return StringDecoder.decode(new byte[]{}, "");
            case 25:
                return StringDecoder.decode(new byte[]{}, "");
            case 26:
                return StringDecoder.decode(new byte[]{}, "");
            case 27:
                return StringDecoder.decode(new byte[]{}, "");
            case 28:
                return StringDecoder.decode(new byte[]{}, "");
            case 29:
                return StringDecoder.decode(new byte[]{}, "");
            case 30:
                return StringDecoder.decode(new byte[]{}, "");
            case 31:
                return StringDecoder.decode(new byte[]{}, "");
            case 32:
                return StringDecoder.decode(new byte[]{}, "");
            // The raw input, not a normalized form, is appended to the message, so the log shows
            // the exact spelling that missed every case.
            default:
                Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + networkName);
                return networkName;
        }
    }

    /**
     * Accepts the ad as Object and casts it to MaxAd; passing anything else throws
     * ClassCastException, and null gets through the cast but fails in reportAdEvent when
     * getNetworkName is called.
     */
    public static void trackAdEvent(String eventType, String adType, Object adObject) {
        reportAdEvent(eventType, adType, (MaxAd) adObject);
    }

    /**
     * Fans one ad callback out to every sink in a fixed order: Tracker first, then
     * reportToAnalytics, then the revenue payload. The first two calls are outside the try block,
     * so an exception from Tracker.trackTransactionDetailed propagates to the caller and stops the
     * later reports. A null maxAd throws at the first line.
     */
    public static void reportAdEvent(String eventType, String adType, MaxAd maxAd) {
        // Normalized once and reused for both Tracker and the analytics event, so both see the
        // same reporting name.
        String normalizedNetworkName = normalizeNetworkName(maxAd.getNetworkName());
        // The ad unit ID is passed twice, in the third and eighth positions, alongside the raw
        // revenue value and the network placement. Argument order must match Tracker's signature;
        // most parameters are Strings, so a swap would compile silently.
        Tracker.trackTransactionDetailed(StringDecoder.decode(new byte[]{}, ""), adType, maxAd.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), eventType, maxAd.getRevenue(), StringDecoder.decode(new byte[]{}, ""), maxAd.getAdUnitId(), normalizedNetworkName, maxAd.getNetworkPlacement());
        reportToAnalytics(adType, eventType, normalizedNetworkName);
        // JSONException from put and any error from logAdRevenue are caught and dropped, so a
        // failed revenue report never reaches the ad callback that triggered it.
        try {
            // Only one event type sends a revenue payload; TextUtils.equals returns false for a
            // null eventType instead of throwing, so other events skip this block.
            if (TextUtils.equals(eventType, StringDecoder.decode(new byte[]{}, ""))) {
                // Built with the raw network name from maxAd rather than the normalized one, and
                // with revenue stored under two separate keys. The format display name comes from
                // getFormat, which would throw inside the try if the format were null.
                JSONObject afRevenueParams = new JSONObject();
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), adType);
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), maxAd.getRevenue());
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), maxAd.getNetworkName());
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), maxAd.getFormat().getDisplayName());
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), maxAd.getAdUnitId());
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), maxAd.getRevenue());
                afRevenueParams.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // The payload is sent as a JSON string, not as a JSONObject.
                AdAttributionTracker.logAdRevenue(afRevenueParams.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one event name by joining adType and eventType with a decoded separator, then sends
     * it to two loggers in separate try blocks so a failure in the first does not prevent the
     * second.
     */
    private static void reportToAnalytics(String adType, String eventType, String networkName) {
        emptyHook(eventType, adType);
        String eventName = adType + StringDecoder.decode(new byte[]{}, "") + eventType;
        try {
            AttributionTracker.logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This logger also receives an application Context from AppState and the normalized
            // network name as a third argument.
            com.appsflyer.EventAnalytics.logEvent(AppState.getAppContext(), eventName, networkName);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private static void emptyHook(String eventType, String adType) {
    }
}
