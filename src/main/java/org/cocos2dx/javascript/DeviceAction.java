/*
 * Static entry points for device actions and data: vibration, process exit, attribution tracking,
 * toasts, and the save and load of a data string. loadData reads the saved string, decrypts and
 * parses it as JSON, adds fixed fields and returns the result as Base64 text. getDevice gathers
 * device, locale and signature facts, plus a digest of the bundled src/project.jsc asset from
 * getJSCMD5, into one JSON object returned as Base64 text. Several methods call
 * AppState.getActivity(), so they need a current activity.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Vibrator;

import com.infinity.robmetacoin.MYApplication;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.splash.DeviceInfo;
import app.util.AppState;
import app.util.SharedPrefsHelper;
import util.CryptoUtil;
import util.DeviceFacts;
import util.AttributionEvents;
import util.LogUtil;
import util.Base64Text;
import util.ToastHelper;

import org.json.JSONObject;

public class DeviceAction {

    public static void vibrator(int time1, int time2) {
        Vibrator	vibrator 	=  (Vibrator)AppState.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms and then vibrates for time1 ms.
        long[] 		vibratorTime = new long[]{0,time1};
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(vibratorTime, -1);
    }

    public static void exit() {
        // Ends the whole process at once with status 0, with no activity lifecycle callbacks.
        System.exit(0);
    }

    public static String fbst() {
        return AttributionEvents.getId();
    }

    public static void onLtv(String money) {
        AttributionEvents.trackLtv(money);
    }

    public static void onAdRevenue(float revenue) {
        AttributionEvents.trackAdRevenue(revenue);
    }

    public static void toast(String s) {
        ToastHelper.show(s);
    }

    public static String loadData() {
        String data = DeviceFacts.readSavedData(MYApplication.getAppContext());
        // Strings shorter than 8 characters give an empty input to the decrypt call.
        String isDecode = data.length() >= 8 ? data.substring(0, 8) : "";
        String decodeData = CryptoUtil.decrypt(isDecode.getBytes(),"");
        try {
            // Any failure from here on, from parsing to encoding, is caught below and yields an
            // empty string.
            JSONObject jsonObject = new JSONObject(decodeData);

            Map<String, Object> map = new HashMap<>();
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Every value is stored as its string form, so nested objects and numbers become
                // text.
                String value = String.valueOf(jsonObject.get(key).toString());
                map.put(key, value);
            }

            // These puts come after the copied entries, so they override any same-named keys from
            // the saved data.
            map.put("deviceID", DeviceInfo.getDeviceId());
            map.put("", data);
            map.put("", "1.0.2");
            map.put("isWawa", 1);
            map.put("private", false);
            map.put("channel", "wawa");
            map.put("isWhite", false);
            JSONObject json = new JSONObject(map);
            return Base64Text.encode(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarning("SystemUtil", "");
            // The caller gets an empty string, not null, when the data cannot be decoded.
            return "";
        }

    }

    public static void saveData(String data,String key, String key2, String key3) {
        // Stores data under DeviceFacts.SAVED_DATA_KEY, replacing any previous value.
        SharedPrefsHelper.putString(MYApplication.getAppContext(), DeviceFacts.SAVED_DATA_KEY, data);
    }


    public static String getJSCMD5() {
        MessageDigest messageDigest = null;
        InputStream inputStream = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            messageDigest = MessageDigest.getInstance("");
            inputStream = AppState.getActivity().getResources().getAssets().open("src/project.jsc");
            // Feeds the asset into the digest in chunks of at most 1024 bytes until read returns
            // -1.
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to create the digest or read the asset returns null instead of a hash.
            return null;
        }
        // Signum 1 reads the digest as a positive number; hex output drops leading zeros, so its
        // length can vary.
        BigInteger bigInt = new BigInteger(1, messageDigest.digest());
        return bigInt.toString(16);
    }

    /**
     * Declared to throw Exception, so failures from any of the helper calls reach the caller.
     */
    public static String getDevice() throws Exception {
        Map<String, Object> map = new HashMap<>();
        String brand = DeviceFacts.getBrand();
        int root = DeviceInfo.isRooted() ? 1 : 0;
        String osVersion = DeviceFacts.getOsVersion();
        String imsi = DeviceFacts.getImsi(AppState.getActivity());
        String networkConfig = DeviceFacts.getNetworkConfig();
        String deviceId = DeviceInfo.getDeviceId();
        String app_version = "1.0.2";
        DeviceFacts.initialize();
        int sdk = DeviceFacts.getSdkLevel();
        String lang = DeviceFacts.getLanguage();
        String osName = DeviceFacts.getOsName();
        String model = DeviceInfo.getModel();
        String network = String.valueOf(DeviceInfo.getNetworkType(AppState.getActivity()));
        String resolution = DeviceInfo.getScreenSize(AppState.getActivity());
        map.put("", sdk);
        map.put("", brand);
        map.put("lang", lang);
        map.put("", osName);
        map.put("model", model);
        map.put("network", network);
        map.put("resolution", resolution);
        map.put("root", root);
        map.put("", osVersion);
        map.put("imsi", imsi);
        map.put("network_config", networkConfig);
        map.put("", deviceId);
        map.put("", app_version);
        String uid = "";
        map.put("uid", uid);
        // Milliseconds since the epoch, as a decimal string.
        String timestamp = String.valueOf(new Date().getTime());
        map.put("", timestamp);
        String pg_sha = DeviceInfo.getSignatureHash();
        map.put("pg_sha", pg_sha);
        String md5 = getJSCMD5();
        map.put("", md5);
        map.put("private", false);
        map.put("isWawa", 1);
        map.put("channel", "wawa");
        String langCode = DeviceFacts.getLangCode();
        map.put("langCode", langCode);
        String country = DeviceFacts.getCountry();
        map.put("country", country);
        String locale = DeviceFacts.getLocale();
        map.put("local", locale);
        map.put("currencySymbol", DeviceFacts.getCurrencySymbol());
        map.put("currency", DeviceFacts.getCurrency());
        // Serializes the collected map to JSON text, then Base64-encodes it for the caller.
        JSONObject json = new JSONObject(map);
        String path = json.toString();
        return Base64Text.encode(path);
    }




}
