/*
 * Static shortcuts that read three stored values through AppUtils, using the shared AppContext
 * context and fixed keys.
 */
package analytics;

public class PrefReader {

    /**
     * Returns -1 when nothing is stored under its key, while the two string readers fall back to
     * an empty string.
     */
    public static long getPrefLong() {
        return AppUtils.getLong(AppContext.getAppContext(),
                strings.StringDecoder.decode(new byte[]{}, ""), -1L);
    }

    public static String getPrefString() {
        return AppUtils.getString(AppContext.getAppContext(),
                strings.StringDecoder.decode(new byte[]{}, ""),
                "");
    }

    public static String getPrefSecondaryString() {
        return AppUtils.getString(AppContext.getAppContext(),
                strings.StringDecoder.decode(new byte[]{}, ""),
                "");
    }
}
