/*
 * Collects device and environment facts: network state, screen size, hardware names, root
 * indicators, the signing certificate digest and a persistent device id. Most lookups take their
 * service names, setting keys and constants from StringDecoder at runtime, and many return a
 * decoded fallback or an empty string instead of throwing. getDeviceId derives its id by passing
 * the Android id through hashStringToHex, which runs digest and then toHex, and it stores the
 * result through AppUtils so later calls and getCachedDeviceId can read it back. Methods without a
 * Context parameter use AppHolder.getApplication().
 */
package app.splash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import strings.StringDecoder;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppHolder;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    /**
     * Lowercase lookup table that toHex indexes by nibble and isHexString uses as the set of
     * allowed characters, so uppercase hex is rejected.
     */
    protected static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    /**
     * 网络类型
     * @param context
     * @return the type of the active network, or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        // The system service name comes from StringDecoder at runtime; a missing manager gives -1,
        // the same as having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return -1;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return -1;
        }
        // Returns one of the ConnectivityManager TYPE_* constants for the active network.
        return ni.getType();
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system bars.
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Joins width and height with a decoded separator, e.g. 1080 and 2340 give "1080", the
        // separator, then "2340".
        return screenWidth + StringDecoder.decode(new byte[]{}, "") + screenHeight;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (cm == null) {
                return false;
            }
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return false;
            }
            // An active network that is not available ends the check before the per-network scan.
            if (activeNetInfo.isAvailable() == false) {
                return false;
            }
            // On API 21 and later, VPN networks are skipped, so a connected VPN on its own does
            // not count as connected.
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = cm.getAllNetworks();
                for (Network n : networks) {
                    NetworkInfo nInfo = cm.getNetworkInfo(n);
                    if (nInfo != null && nInfo.getType() != ConnectivityManager.TYPE_VPN
                            && nInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // The older path has no VPN filter: any connected entry counts.
                NetworkInfo[] ns = cm.getAllNetworkInfo();
                if (ns == null) {
                    return false;
                }
                for (NetworkInfo nInfo : ns) {
                    if (nInfo.isConnected()) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // ret is never changed, so reaching this line, including after a caught exception, returns
        // false.
        return ret;
    }

    public static String getAndroidId(Context context) {
        try {
            // The setting key is decoded at runtime; an empty value or any exception gives the
            // decoded fallback instead.
            String androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    public static boolean isRooted() {
        String tag = Build.TAGS;
        // Three root checks run in order and the first hit returns true: a decoded marker in
        // Build.TAGS, then any listed path existing, then any output from a command.
        if (tag != null && tag.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        String[] paths = { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "") };

        try {
            for (String path : paths) {
                if ((new File(path)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // runCommand returns null when the command cannot start, and that counts as not rooted; a
        // single output line counts as rooted.
        ArrayList<String> processes = runCommand(new String[] { StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") });
        if (processes != null && processes.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getModel() {
        return AppUtils.normalizeSpaces(Build.MODEL);
    }

    public static String getUtdid() {
        Context context = AppHolder.getApplication();
        String utdid = UTDevice.getUtdid(context);
        return utdid;
    }

    public static String getDeviceId() {
        Context context = AppHolder.getApplication();
        // A stored id is returned as is; only an empty or missing value leads to hashing the
        // Android id.
        String deviceId = AppUtils.getString(context, StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(deviceId)) {
            String androidId =  getAndroidIdSafe();
            String md5String = hashStringToHex(androidId);
            // An empty hash returns "" and nothing is stored, so the next call tries to derive the
            // id again.
            if (TextUtils.isEmpty(md5String)) {
                return "";
            }
            deviceId = md5String;
            deviceId = deviceId.toLowerCase();
            // Stores the id so later calls and getCachedDeviceId return it without hashing again.
            AppUtils.putString(context, StringDecoder.decode(new byte[]{}, ""), deviceId);
        }
        return deviceId;
    }

    public static String getDeviceSummary(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * Starts the command, collects each stdout line until end of stream, then destroys the
     * process. A read error keeps the lines gathered up to that point.
     */
    private static ArrayList<String> runCommand(String[] command) {

        ArrayList<String> processes = new ArrayList<String>();

        String line;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader stdout = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            while ((line = stdout.readLine()) != null)
                processes.add(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
        process.destroy();
        return processes;
    }

    public static Map<String, String> getTrackingParams() {
        try {
            String adjustId = Adjust.getAdid();
            String de = getAndroidIdSafe();
            Map<String, String> params = new HashMap<String, String>();
            // HashMap accepts null values, so a null adid is stored as is; null is returned only
            // if something here throws.
            params.put(StringDecoder.decode(new byte[]{}, ""), adjustId);
            params.put(StringDecoder.decode(new byte[]{}, ""), de);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignatureHash() {

        // Debuggable builds return "" without reading the certificate.
        if (AppUtils.isDebuggable(AppHolder.getApplication())) {
            return "";
        }

        try {
            Context context = AppHolder.getApplication();
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                // A NameNotFoundException is only printed. The null packageInfo then throws on the
                // next line, and the outer catch returns "".
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = packageInfo.signatures;
            // Only the first signing certificate is hashed.
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            String hexString = null;
            try {
                // Digests the whole encoded certificate with a decoded algorithm name. A null
                // certificate from a failed parse throws here and the outer catch returns "",
                // while NoSuchAlgorithm and encoding failures leave hexString null.
                byte[] publicKey = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, "")).digest(c.getEncoded());
                // The digest is Base64-encoded with NO_WRAP, giving a single line; it is not hex,
                // whatever the variable name says.
                hexString = Base64.encodeToString(publicKey, Base64.NO_WRAP);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        }catch (Exception ex) {
            return "";
        }
    }

    public static String getCachedDeviceId() {
        Context context = AppHolder.getApplication();
        // Reads the stored value only and never derives one; it returns "" when nothing is stored.
        return AppUtils.getString(context, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String hashToHex(final byte[] data) {
        return toHex(digest(data));
    }

    /**
     * Null or empty input counts as valid. An odd length is rejected before the character scan,
     * e.g. "0a1f" passes, "abc" fails on length and "0A" fails on case.
     */
    public static boolean isHexString(final String dataToCheck) {
        if (TextUtils.isEmpty(dataToCheck)) {
            return true;
        } else if (dataToCheck.length() % 2 != 0) {
            return false;
        }
        final String hexChars = new String(HEX_DIGITS);
        for (int i = 0; i < dataToCheck.length(); i++) {
            if (!hexChars.contains(String.valueOf(dataToCheck.charAt(i)))) {
                // Invalid HEX
                return false;
            }
        }
        return true;
    }

    public static String getAndroidIdSafe() {
        String androidId;
        try {

            // Works like getAndroidId but takes its context from AppHolder, so it needs no caller
            // context.
            androidId= Settings.Secure.getString(AppHolder.getApplication().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            return TextUtils.isEmpty(androidId) ? StringDecoder.decode(new byte[]{}, "") : androidId;
        } catch (final Exception ignored) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    private static byte[] digestString(final String data) {
        return digest(data.getBytes());
    }

    private static byte[] digest(final byte[] data) {
        MessageDigest digester;
        try {
            // If the algorithm is unavailable, the input bytes come back unchanged, and hashToHex
            // then hex-encodes the raw input.
            digester = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            digester.update(data);
            return digester.digest();
        } catch (final NoSuchAlgorithmException ignored) {
            ignored.printStackTrace();
        }
        return data;
    }

    public static String hashStringToHex(final String data) {
        // getBytes uses the platform default charset, so the hash depends on how that charset
        // encodes the string.
        return hashToHex(data.getBytes());
    }

    private static String toHex(final byte[] data) {
        final int l = data.length;

        // Each byte becomes two characters, so the output is twice the input length.
        final char[] out = new char[l << 1];

        // two characters form the hex value.
        int i = 0;
        for (final byte d : data) {
            // Masking with 0xF0 before the unsigned shift drops sign extension: byte -1 gives 0xF0
            // >>> 4 = 15, then 0x0F & -1 = 15, so the output is "ff"; byte 0x3C gives "3c".
            out[i++] = HEX_DIGITS[(0xF0 & d) >>> 4];
            out[i++] = HEX_DIGITS[0x0F & d];
        }

        return new String(out);
    }
}
