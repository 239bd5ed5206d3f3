/*
 * Holds one shared key constant, decoded once when the class is initialised.
 */
package app.util;

import strings.StringDecoder;

public class ReportErrorKeys {

    public static final String REPORT_ERROR_KEY = StringDecoder.decode(new byte[]{}, "");

}
