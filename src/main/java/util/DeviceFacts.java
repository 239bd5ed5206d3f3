package util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Currency;
import java.util.Locale;

import app.util.AppState;
import app.util.SharedPrefsHelper;

/** The script's saved data, and the device facts of its fingerprint that app.splash.DeviceInfo does not give. */
public class DeviceFacts {

    /** Where DeviceAction.saveData keeps the script's data. */
    public static final String SAVED_DATA_KEY = "saved_data";

    private static Locale locale = Locale.getDefault();

    public static String readSavedData(Context context) {
        return SharedPrefsHelper.getString(context, SAVED_DATA_KEY, "");
    }

    /** Takes the app's current locale for the language, country and currency. */
    public static void initialize() {
        locale = AppState.getAppContext().getResources().getConfiguration().getLocales().get(0);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** The SIM's subscriber id, or "" where the app may not read it. */
    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The HTTP proxy the platform is set to, host:port, or "" for none. */
    public static String getNetworkConfig() {
        String host = System.getProperty("http.proxyHost", "");
        return host.isEmpty() ? "" : host + ":" + System.getProperty("http.proxyPort", "");
    }

    public static String getLanguage() {
        return locale.getLanguage();
    }

    public static String getLangCode() {
        return locale.toLanguageTag();
    }

    public static String getCountry() {
        return locale.getCountry();
    }

    public static String getLocale() {
        return locale.toString();
    }

    public static String getCurrency() {
        Currency currency = currency();
        return currency == null ? "" : currency.getCurrencyCode();
    }

    public static String getCurrencySymbol() {
        Currency currency = currency();
        return currency == null ? "" : currency.getSymbol(locale);
    }

    /** The currency of the locale's country, null when it has none. */
    private static Currency currency() {
        try {
            return Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
