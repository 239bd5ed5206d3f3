/*
 * Five public string constants, each decoded once when the class loads, so callers refer to these
 * values by field name rather than by literal.
 */
package app.ads5;

import strings.StringDecoder;

public class AdNetworks {
    public static final String FENRERIA = StringDecoder.decode(new byte[]{}, "");
    public static final String ROULAX = StringDecoder.decode(new byte[]{}, "");
    public static final String OKSPIN = StringDecoder.decode(new byte[]{}, "");
    public static final String FLATADS = StringDecoder.decode(new byte[]{}, "");
    public static final String CASHCAT = StringDecoder.decode(new byte[]{}, "");

}
