package com.appsflyer.glide.load;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

import pool.ArrayPool;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): reads the EXIF orientation with ExifInterface. */
public final class ExifHeaderParser implements ImageHeaderParser {
    @Override
    public int getOrientation(InputStream is, ArrayPool byteArrayPool) throws IOException {
        int orientation = new ExifInterface(is).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        return orientation == ExifInterface.ORIENTATION_UNDEFINED ? UNKNOWN_ORIENTATION : orientation;
    }
}
