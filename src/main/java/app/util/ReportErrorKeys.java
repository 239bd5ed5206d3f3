package app.util;

import decoder.StringDecoder;

public class ReportErrorKeys {

    public static final String REPORT_ERROR_KEY = StringDecoder.decode(new byte[]{}, "");

}
