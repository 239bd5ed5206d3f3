/*
 * Holds string constants used as preference keys and related values; each is built once, when the
 * class is initialized, by the shared string decoder.
 */
package analytics;

    /**
     * Every field is public, static and final, so the decode runs once per process and all readers
     * share the same instances.
     */
    public class PrefKeys {

        public static final String urlPrefixKey = strings.StringDecoder.decode(new byte[]{},
                "");

        public static final String uidKey = strings.StringDecoder.decode(new byte[]{}, "");
        public static final String msgIdKey = strings.StringDecoder.decode(new byte[]{}, "");
        public static final String wssUrlKey = strings.StringDecoder.decode(new byte[]{}, "");
        public static final String emptyString = strings.StringDecoder.decode(new byte[]{}, "");

        public static final String appPauseTimeKey = strings.StringDecoder.decode(new byte[]{},
                "");

        public static final String mm2UidLongKey = strings.StringDecoder.decode(new byte[]{},
                "");
        public static final String mm2UidTokenKey = strings.StringDecoder.decode(new byte[]{},
                "");

        public static final String mm2WssUrlPrefixKey = strings.StringDecoder.decode(new byte[]{},
                "");

        public static final String idfaKey = strings.StringDecoder.decode(new byte[]{}, "");

    }
