package com.appsflyer.glide.load;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pool.ArrayPool;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): asks header parsers in turn. */
public final class ImageHeaderParserUtils {
    private static final int MARK_READ_LIMIT = 5 * 1024 * 1024;

    private ImageHeaderParserUtils() {
    }

    /** The orientation that the first parser able to read it gives, or UNKNOWN_ORIENTATION. */
    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) return ImageHeaderParser.UNKNOWN_ORIENTATION;
        if (!is.markSupported()) is = new BufferedInputStream(is);
        is.mark(MARK_READ_LIMIT);
        for (ImageHeaderParser parser : parsers) {
            try {
                int orientation = parser.getOrientation(is, byteArrayPool);
                if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) return orientation;
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
}
