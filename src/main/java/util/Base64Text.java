package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Text the script receives, as Base64 of its UTF-8 bytes. */
public class Base64Text {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
