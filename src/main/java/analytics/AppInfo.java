package analytics;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.util.SharedPrefsHelper;

/** The app's own package facts: isDebuggable and getVersionCode are SharedPrefsHelper's. */
public class AppInfo extends SharedPrefsHelper {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
