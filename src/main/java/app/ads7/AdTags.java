/*
 * Holds two shared tag strings, each produced once by StringDecoder when the class loads.
 */
package app.ads7;

import strings.StringDecoder;

public class AdTags {

    public static final String MEDIATION_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String  MISC_TAG    = StringDecoder.decode(new byte[]{}, "");
}
