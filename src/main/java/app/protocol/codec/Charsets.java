/*
 * Holds one shared constant for the UTF-8 charset used by the codec.
 */
package app.protocol.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
