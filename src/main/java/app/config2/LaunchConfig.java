/*
 * Holds one event name, computed when the class loads.
 */
package app.config2;

import strings.StringDecoder;

public class LaunchConfig {

    public static final String EVENT_APP_LAUNCH = StringDecoder.decode(new byte[]{}, "");
}
