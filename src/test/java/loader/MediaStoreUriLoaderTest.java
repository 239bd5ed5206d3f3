/*
 * Stores a small image in Robolectric's MediaStore and reads it back through the loaders that
 * MediaStoreUriLoader's two factories build, one yielding an InputStream and one a
 * ParcelFileDescriptor, comparing the bytes each time. fetch starts a loader's fetcher and records
 * whatever its callback delivers in a shared list. A second test checks which dimensions MediaUris
 * accepts.
 */
package loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.appsflyer.glide.Priority;
import com.appsflyer.glide.load.Options;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import model.ModelLoader;
import model.MultiModelLoaderFactory;
import thumbnail.MediaUris;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreUriLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds either the data or the Exception from each fetch, in callback order; fetch reads only
     * the newest entry.
     */
    private final List<Object> delivered = new ArrayList<>();

    /** Adds an image with these bytes to the device's MediaStore and returns its content Uri. */
    public static Uri addImage(Context context, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "image.jpg");
        // insert returns the Uri of the new row, and the bytes are then written through the
        // resolver, so the loaders must read the same four bytes back.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /**
     * Builds load data for a 100 by 100 request and casts the last delivered entry to the
     * fetcher's data class. This relies on loadData calling back before it returns: with no entry,
     * get(-1) throws IndexOutOfBoundsException, and a delivered Exception fails the cast with
     * ClassCastException.
     */
    private <T> T fetch(ModelLoader<Uri, T> loader, Uri uri) {
        DataFetcher<T> fetcher = loader.buildLoadData(uri, 100, 100, new Options()).fetcher;
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<T>() {
            @Override public void onDataReady(T data) {
                delivered.add(data);
            }

            @Override public void onLoadFailed(Exception e) {
                delivered.add(e);
            }
        });
        return fetcher.getDataClass().cast(delivered.get(delivered.size() - 1));
    }

    @Test
    public void factoriesLoadMediaStoreContent() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        Uri uri = addImage(context, bytes);
        MultiModelLoaderFactory registry = new MultiModelLoaderFactory(context);

        try (InputStream in = fetch(new MediaStoreUriLoader.InputStreamFactory(context).build(registry), uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The descriptor is opened first and the AutoCloseInputStream over it second, so
        // try-with-resources closes the stream before the descriptor.
        try (ParcelFileDescriptor fd = fetch(new MediaStoreUriLoader.FileDescriptorFactory(context).build(registry), uri);
             InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void otherSizesAreNotMediaStoreThumbnails() {
        // Of these three pairs only 512 by 384 passes; one extra pixel of width, or a width of
        // Integer.MIN_VALUE, is refused.
        assertTrue(MediaUris.isValidDimensions(512, 384));
        assertFalse(MediaUris.isValidDimensions(513, 384));
        assertFalse(MediaUris.isValidDimensions(Integer.MIN_VALUE, 100));
    }
}
