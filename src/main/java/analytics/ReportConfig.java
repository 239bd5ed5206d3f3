/*
 * Static report configuration: endpoint path strings, a type code, a mutable baseUrl, and a
 * session id that starts empty.
 */
package analytics;

import android.text.TextUtils;

public class ReportConfig {

    public static String baseUrl = strings.StringDecoder.decode(new byte[]{}, "");
    public static final String reportPath = strings.StringDecoder.decode(new byte[]{},
            "");
    public static final String msgIdPath = strings.StringDecoder.decode(new byte[]{},
            "");
    public static final String userMsgIdPath = strings.StringDecoder.decode(new byte[]{},
            "");
    public static final String userReportPath = strings.StringDecoder.decode(new byte[]{},
            "");
    public static final String emptyString = strings.StringDecoder.decode(new byte[]{}, "");

    public static final int typeCode = 1;

    private static String sessionId = "";

    /**
     * Returns true only while the session id equals baseUrl's current value; both are mutable
     * statics, so changing either one changes the answer.
     */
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
