package strings;

import java.nio.charset.StandardCharsets;

/**
 * The one decoder of the project's hidden strings. It decodes nothing and applies no key:
 * the bytes are given back as they stand.
 */
public class StringDecoder {

    public static String decode(byte[] data, String key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
