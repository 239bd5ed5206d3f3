/*
 * Gathers facts about the device and app for reporting: connectivity state and type, screen size,
 * manufacturer and model, a settings identifier, a root check, and a Base64 digest of the app's
 * signing certificate. Every method is static and keeps no state. Some take a Context, while
 * getAndroidIdDefault and getSignatureHash read the shared one from AppContext, so that must be
 * set first. Most lookups catch their failures and return a fallback value instead of throwing.
 */
package analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

class DeviceInfo {
    /**
     * Returns the active network's ConnectivityManager type constant, or -1 when the service or an
     * active network is unavailable.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(strings.StringDecoder.decode(new byte[]{},
                ""));
        if (cm == null) {
            return -1;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * Uses getRealMetrics, which gives the full display size without subtracting system
     * decorations, and joins width and height with a separator string.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(strings.StringDecoder.decode(new byte[]{},
                ""));
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width + strings.StringDecoder.decode(new byte[]{}, "") + height;
    }

    public static String getManufacturer() {
        return AppUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    /**
     * Reads one Settings.Secure value; a null or empty result and any exception all yield the same
     * fallback string.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    strings.StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return strings.StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception ignored) {
            return strings.StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getModel() {
        return AppUtils.normalizeSpaces(Build.MODEL);
    }

    /**
     * Returns true only if an active network exists and is available and, in addition, some
     * network in the full list is connected; on API 21 and later VPN networks are skipped, so a
     * VPN alone does not count, while older versions accept any connected entry.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(strings.StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (!netInfo.isAvailable()) {
            return false;
        }

        // The version check keeps getAllNetworks, added in API 21, off older devices, which use
        // getAllNetworkInfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Network[] netArray = cm.getAllNetworks();
            for (Network network : netArray) {
                // netInfo is reused here, so inside the loop it no longer refers to the active
                // network.
                netInfo = cm.getNetworkInfo(network);
                if ((netInfo != null)
                        && (netInfo.getType() != ConnectivityManager.TYPE_VPN)
                        && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            final NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();
            if (netInfoArray == null) {
                return false;
            }
            for (NetworkInfo anInfoArray : netInfoArray) {
                if (anInfoArray.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to AppUtils.getNetworkType and returns whatever string that produces.
     */
    public static String getUserAgent(Context context) {
        return AppUtils.getNetworkType(context);
    }

    /**
     * Runs an external command and collects its standard output line by line. It returns null only
     * if the process cannot be started; a read failure returns the lines gathered so far. The
     * process is destroyed once output ends, without waiting for an exit code.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> result = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader osRes = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String temp;
            while ((temp = osRes.readLine()) != null) {
                result.add(temp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        process.destroy();
        return result;
    }

    /**
     * Reports root when the build tags contain a marker string, when any listed path exists, or
     * when the command prints at least one line. The checks run in that order and stop at the
     * first hit.
     */
    public static boolean isRooted() {
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains(strings.StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, "")
        };
        // An exception while probing paths is logged, and the check falls through to the command
        // test.
        try {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] command = {strings.StringDecoder.decode(new byte[]{}, ""),
                strings.StringDecoder.decode(new byte[]{}, "")};
        ArrayList<String> query = runCommand(command);
        // A null from runCommand, meaning the command could not start, counts as not rooted.
        return query != null && query.size() > 0;
    }

    /**
     * Does the same lookup as getAndroidId with the shared AppContext context; if that context is
     * unset, the resulting exception is caught and the fallback string is returned.
     */
    public static String getAndroidIdDefault() {
        try {
            String androidId = Settings.Secure.getString(AppContext.getAppContext().getContentResolver(),
                    strings.StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return strings.StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception ignored) {
            return strings.StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Debuggable builds get an empty string at once. Otherwise the package's first signature is
     * parsed as an X.509 certificate, its encoded form is digested, and the digest is
     * Base64-encoded without line breaks.
     */
    public static String getSignatureHash() {
        if (AppInfo.isDebuggable(AppContext.getAppContext())) {
            return "";
        }

        byte[] sig;
        try {
            Context context = AppContext.getAppContext();
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If getPackageInfo failed, packageInfo is null and this line throws, which the outer
            // catch turns into an empty string.
            sig = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(sig);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(strings.StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            // If the digest algorithm is missing or encoding fails, the exception is only logged
            // and null is returned rather than an empty string.
            String hexString = null;
            try {
                byte[] publicKey = MessageDigest.getInstance(strings.StringDecoder.decode(new byte[]{},
                        "")).digest(c.getEncoded());
                // The digest bytes are Base64-encoded, not hex, whatever the variable name says.
                hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        } catch (Exception e) {
            return "";
        }

    }
}
