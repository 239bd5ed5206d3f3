package analytics;

import android.text.TextUtils;

public class ReportConfig {

    public static String baseUrl = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String reportPath = codec.StringDecoder.decode(new byte[]{},
            "");
    public static final String msgIdPath = codec.StringDecoder.decode(new byte[]{},
            "");
    public static final String userMsgIdPath = codec.StringDecoder.decode(new byte[]{},
            "");
    public static final String userReportPath = codec.StringDecoder.decode(new byte[]{},
            "");
    public static final String emptyString = codec.StringDecoder.decode(new byte[]{}, "");

    public static final int typeCode = 1;

    private static String sessionId = "";

    public static boolean isSessionValid() {
        return TextUtils.equals(sessionId, baseUrl);
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        ReportConfig.sessionId = sessionId;
    }
}
