/*
 * Holds key constants, each computed once by StringDecoder when the class is first loaded.
 */
package app.config2;

import strings.StringDecoder;

public class ConfigKeys {

    public static final String KEY_NO_ORGANIC_NETWORK = StringDecoder.decode(new byte[]{}, "");

    public static final String KEY_NETWORK = StringDecoder.decode(new byte[]{}, "");

    public static final String KEY_ATTRIBUTION_TIME = StringDecoder.decode(new byte[]{}, "");

    public static final String KEY_RD_TYPE = StringDecoder.decode(new byte[]{}, "");

    public static final String KEY_OAID = StringDecoder.decode(new byte[]{}, "");
}
