/*
 * Wraps the platform Vibrator for one-shot, patterned and amplitude-controlled vibration. The
 * public methods turn their input (a duration, an int array or a JSON array) into a call to
 * vibrateOneShot or vibrateWaveform. All of them share one cached Vibrator, switch between the
 * VibrationEffect API on Android O and later and the older vibrate overloads, and swallow
 * exceptions so a bad request does nothing. A repeat value of -1 means play once.
 */
package app.splash;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VibrationHelper {

    /**
     * Fetched once and reused for every later call, whatever context those calls pass.
     */
    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            // Uses the application context, so the cached service holds no reference to a
            // shorter-lived context such as an Activity.
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    public static void cancel(Context context) {
        try {
            getVibrator(context).cancel();
        } catch (Exception ignored) {
        }
    }

    /**
     * 发送简单模式震动
     *
     * @param context 上下文
     * @param time    持续时间
     */
    public static void vibrate(Context context, long time) {
        // An amplitude of -1 selects the platform default strength.
        vibrateOneShot(context, time, -1);
    }

    /**
     * 发送单个脉冲模式震动
     *
     * @param context   上下文
     * @param time      持续时间
     * @param amplitude 震动强度
     */
    public static void vibrateOneShot(Context context, long time, int amplitude) {
        try {
            final Vibrator vibratorNew = getVibrator(context);
            // Devices without vibration hardware are skipped silently.
            if (vibratorNew != null && vibratorNew.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Values other than -1 go straight to createOneShot, which throws outside 1 to
                    // 255; the catch below turns that into no vibration.
                    int realAmplitude = amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude;
                    vibratorNew.vibrate(VibrationEffect.createOneShot(time, realAmplitude));
                } else {
                    // Before Android O there is no amplitude control, so only the duration is
                    // used.
                    vibratorNew.vibrate(time);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 发送复杂模式震动
     *
     * @param context 上下文
     * @param time    持续时间
     */
    public static void vibratePattern(Context context, long[] time) {
        vibrateWaveform(context, time, -1);
    }

    /***
     * 发送复杂模式震动
     */
    public static void vibrateFromJson(Context context, String content, int repeat) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // Reads the pattern array under a key built by StringDecoder. Each element must be
            // readable as a long, otherwise the JSONException is printed and nothing vibrates.
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{70, 3, 69, 77, 83, 68, 88}, ""));
            long[] parttern = new long[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                parttern[i] = jsonArray.getLong(i);
            }
            vibrateWaveform(context, parttern, repeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 发送复杂模式震动，时间以int数组给出
     */
    public static void vibrateIntPattern(Context context, int[] intParttern, int repeat) {
        // A null or empty array returns without touching the vibrator.
        if (intParttern == null || intParttern.length <= 0) {
            return;
        }
        long[] parttern = new long[intParttern.length];
        for (int i = 0; i < intParttern.length; i++) {
            parttern[i] = intParttern[i];
        }
        vibrateWaveform(context, parttern, repeat);
    }

    /***
     * 发送复杂模式震动
     */
    public static void vibrateWaveform(Context context, long[] parttern, int repeat) {
        try {
            final Vibrator vibratorNew = getVibrator(context);
            if (vibratorNew != null && vibratorNew.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Timings alternate between off and on durations, starting with an off delay;
                    // repeat is the index where looping restarts, or -1 to play once.
                    vibratorNew.vibrate(VibrationEffect.createWaveform(parttern, repeat));
                } else {
                    vibratorNew.vibrate(parttern, repeat);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /***
     * 发送复杂模式震动
     */
    public static void vibrateWaveformAmplitudes(Context context, long[] timings, int[] amplitudes, int repeat) {
        // On Android O and later each timing is paired with an amplitude at the same index.
        try {
            final Vibrator vibratorNew = getVibrator(context);
            if (vibratorNew != null && vibratorNew.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int realIndex = repeat == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : repeat;
                    vibratorNew.vibrate(VibrationEffect.createWaveform(timings, amplitudes, realIndex));
                } else {
                    // Older devices ignore the amplitudes and play only the timings.
                    vibratorNew.vibrate(timings, repeat);
                }
            }
        } catch (Exception ignored) {

        }
    }
}
