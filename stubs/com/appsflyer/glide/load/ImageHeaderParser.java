package com.appsflyer.glide.load;

import java.io.IOException;
import java.io.InputStream;

import pool.ArrayPool;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): reads facts from an image's header. */
public interface ImageHeaderParser {
    /** The answer when the orientation can't be read. */
    int UNKNOWN_ORIENTATION = -1;

    /** The EXIF orientation (1 to 8) of the image that the stream holds, or UNKNOWN_ORIENTATION. */
    int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException;
}
