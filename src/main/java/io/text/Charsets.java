package io.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charset that LineReader reads: it finds line ends byte by byte, so one byte is one character. */
final class Charsets {
    static final Charset SUPPORTED = StandardCharsets.US_ASCII;

    private Charsets() {
    }
}
