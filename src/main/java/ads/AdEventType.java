/*
 * Holds public string constants for ad formats and ad lifecycle events, each produced by
 * StringDecoder.decode when the class is initialized. Because the fields are final and computed at
 * class load, each decode runs only once and every reader sees the same String instance.
 */
package ads;

import strings.StringDecoder;

public class AdEventType {
    public static final String APP_OPEN = StringDecoder.decode(new byte[]{}, "");
    public static final String BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String CLOSE = StringDecoder.decode(new byte[]{}, "");
    public static final String IMPRESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public static final String NATIVE = StringDecoder.decode(new byte[]{}, "");
    public static final String REQUEST = StringDecoder.decode(new byte[]{}, "");
    public static final String REVENUE = StringDecoder.decode(new byte[]{}, "");
    public static final String REWARDED = StringDecoder.decode(new byte[]{}, "");
    public static final String VIDEO = StringDecoder.decode(new byte[]{}, "");
}
