package app.config2;

import codec.StringDecoder;

public class LaunchConfig {

    public static final String EVENT_APP_LAUNCH = StringDecoder.decode(new byte[]{}, "");
}
