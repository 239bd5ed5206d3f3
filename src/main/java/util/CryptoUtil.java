package util;

import java.nio.charset.StandardCharsets;

/** The saved data's cipher: each byte XORed with the key's bytes in turn; an empty key leaves the bytes as they are. */
public class CryptoUtil {

    public static String decrypt(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = keyBytes.length == 0 ? data[i] : (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
