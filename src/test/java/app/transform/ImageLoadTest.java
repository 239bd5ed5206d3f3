/*
 * Drives image loading under native graphics: a 100x40 blue PNG is written to the cache directory,
 * loaded through com.appsflyer.glide into a 50x50 ImageView, and expected to arrive as a
 * BitmapDrawable scaled to fit the view. A second test decodes the same PNG directly with
 * ImageDecoder and DecodeHeaderListener, showing that Integer.MIN_VALUE as the target size leaves
 * the image at its original dimensions.
 */
package app.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import analytics.Poll;

import com.appsflyer.glide.load.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/** Images loaded as the Glide replacement joins the project's pieces: view target, decode listener, transformation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest {

    /**
     * Encodes a solid blue ARGB_8888 bitmap of the given size as lossless PNG bytes; the size is
     * what the scaling assertions later check.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void imageFileLoadsIntoAnImageViewScaledForIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ImageView imageView = new ImageView(activity);
        container.addView(imageView, new FrameLayout.LayoutParams(50, 50));
        File file = new File(activity.getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(100, 40));
        }

        com.appsflyer.glide.Glide.with(activity).load(Uri.fromFile(file).toString()).into(imageView);

        Poll.until(() -> imageView.getDrawable() != null);
        Drawable drawable = imageView.getDrawable();
        assertTrue(drawable instanceof BitmapDrawable);
        // Fitting 100x40 into a 50x50 view keeps the aspect ratio: the smaller factor is 50/100 =
        // 0.5, so the height becomes 40 * 0.5 = 20.
        assertEquals(50, drawable.getIntrinsicWidth());
        assertEquals(20, drawable.getIntrinsicHeight());
    }

    @Test
    public void minValueDecodesAtTheOriginalSize() throws Exception {
        Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(png(100, 40))),
                new DecodeHeaderListener(Integer.MIN_VALUE, Integer.MIN_VALUE, new Options()));

        assertEquals(100, drawable.getIntrinsicWidth());
        assertEquals(40, drawable.getIntrinsicHeight());
    }
}
