package util;

import java.nio.charset.StandardCharsets;

/** The script's saved data as text: DeviceAction.saveData keeps it as given, so there is no cipher to undo. */
public class CryptoUtil {

    public static String decrypt(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
