/*
 * Glide's Downsampler decodes a stream into a bitmap resource and applies the EXIF rotation. This
 * stub instead returns a Drawable: it uses ImageDecoder from API 28 on, and below that only a
 * power-of-two inSampleSize.
 */
package com.appsflyer.glide.load.resource.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.appsflyer.glide.load.DecodeFormat;
import com.appsflyer.glide.load.Option;
import com.appsflyer.glide.load.Options;
import com.appsflyer.glide.load.PreferredColorSpace;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.transform.DecodeHeaderListener;

/**
 * Part of the Glide replacement (see com.appsflyer.glide.Glide): decodes an image's bytes for a
 * target size, through ImageDecoder and the project's DecodeHeaderListener from API 28 on.
 */
public final class Downsampler {
    public static final Option<DecodeFormat> DECODE_FORMAT = new Option<>(DecodeFormat.PREFER_ARGB_8888);
    public static final Option<Boolean> ALLOW_HARDWARE_CONFIG = new Option<>(false);
    public static final Option<PreferredColorSpace> PREFERRED_COLOR_SPACE = new Option<>(PreferredColorSpace.SRGB);

    private Downsampler() {
    }

    /** Decodes {@code bytes} scaled for a width and height, or throws when they hold no image. */
    public static Drawable decode(Resources resources, byte[] bytes, int width, int height, Options options)
            throws IOException {
        if (Build.VERSION.SDK_INT >= 28) {
            return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)),
                    new DecodeHeaderListener(width, height, options));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        float scale = options.get(DownsampleStrategy.OPTION)
                .getScaleFactor(bounds.outWidth, bounds.outHeight, width, height);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = Math.max(1, Integer.highestOneBit((int) (1 / scale)));
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
        if (bitmap == null) throw new IOException("not an image");
        return new BitmapDrawable(resources, bitmap);
    }
}
