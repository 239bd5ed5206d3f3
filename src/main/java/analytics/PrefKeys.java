package analytics;

    public class PrefKeys {

        public static final String urlPrefixKey = codec.StringDecoder.decode(new byte[]{},
                "");

        public static final String uidKey = codec.StringDecoder.decode(new byte[]{}, "");
        public static final String msgIdKey = codec.StringDecoder.decode(new byte[]{}, "");
        public static final String wssUrlKey = codec.StringDecoder.decode(new byte[]{}, "");
        public static final String emptyString = codec.StringDecoder.decode(new byte[]{}, "");

        public static final String appPauseTimeKey = codec.StringDecoder.decode(new byte[]{},
                "");

        public static final String mm2UidLongKey = codec.StringDecoder.decode(new byte[]{},
                "");
        public static final String mm2UidTokenKey = codec.StringDecoder.decode(new byte[]{},
                "");

        public static final String mm2WssUrlPrefixKey = codec.StringDecoder.decode(new byte[]{},
                "");

        public static final String idfaKey = codec.StringDecoder.decode(new byte[]{}, "");

    }
