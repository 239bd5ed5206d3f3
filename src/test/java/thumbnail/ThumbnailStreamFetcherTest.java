/*
 * Checks that fetching a thumbnail streams the file a MediaStore query names. Each fetch builds a
 * ThumbnailStreamOpener from Glide's header parsers and array pool, a scripted query and the
 * content resolver, then runs ThumbnailStreamFetcher.loadData and returns what the callback left
 * in the shared delivered field. A found thumbnail must carry the source's EXIF orientation, and a
 * missing row, a missing file or an empty file must each leave null.
 */
package thumbnail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;

import com.appsflyer.glide.Glide;
import com.appsflyer.glide.Priority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import loader.DataFetcher;
import loader.ExifOrientationStream;
import loader.MediaStoreUriLoaderTest;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailStreamFetcherTest {
    /**
     * A minimal JPEG: a start-of-image marker, two filler bytes and an end-of-image marker; the
     * same bytes serve as both source and thumbnail.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Starts as "nothing" and is never reset between fetches, so a fetch that never calls back
     * returns the previous fetch's value.
     */
    private Object delivered = "nothing";

    /** The MediaStore's answer for a thumbnail: one row with this path, or none. */
    private static ThumbnailQuery thumbnailAt(String path) {
        // The Uri argument is ignored; a null path gives a cursor with no rows.
        return uri -> {
            MatrixCursor cursor = new MatrixCursor(new String[] {"path"});
            if (path != null) cursor.addRow(new Object[] {path});
            return cursor;
        };
    }

    private Object fetch(Uri source, ThumbnailQuery query) {
        Glide glide = Glide.get(context);
        ThumbnailStreamOpener opener = new ThumbnailStreamOpener(glide.getRegistry().getImageHeaderParsers(), query, glide.getArrayPool(), context.getContentResolver());
        new ThumbnailStreamFetcher(source, opener).loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override public void onDataReady(InputStream data) {
                delivered = data;
            }

            @Override public void onLoadFailed(Exception e) {
                delivered = e;
            }
        });
        // Read right after loadData returns, so only a callback made during loadData is seen here.
        return delivered;
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void foundThumbnailComesWithTheSourcesOrientation() throws Exception {
        byte[] rotatedSource = new ExifOrientationStream(new ByteArrayInputStream(JPEG), 6).readAllBytes();
        Uri source = MediaStoreUriLoaderTest.addImage(context, rotatedSource);
        File thumbnail = file("thumb.jpg", JPEG);

        byte[] bytes = ((InputStream) fetch(source, thumbnailAt(thumbnail.getPath()))).readAllBytes();

        // Orientation 6 was written into the source and not the thumbnail, so finding it here
        // shows it was carried over.
        assertEquals(6, new ExifInterface(new ByteArrayInputStream(bytes))
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // With JPEG.length 6 and bytes.length n, this compares {7, 7, 0xFF, 0xD9} with bytes
        // n-4..n, so the thumbnail's body, minus its start marker, must end the stream.
        assertArrayEquals(Arrays.copyOfRange(JPEG, 2, JPEG.length),
                Arrays.copyOfRange(bytes, bytes.length - JPEG.length + 2, bytes.length));
    }

    @Test
    public void missingOrEmptyThumbnailGivesNoData() throws Exception {
        Uri source = Uri.parse("content://media/external/images/media/404");

        // Each case must end with delivered null, neither a stream nor the initial "nothing".
        assertNull(fetch(source, thumbnailAt(null)));
        assertNull(fetch(source, thumbnailAt(new File(context.getCacheDir(), "none.jpg").getPath())));
        assertNull(fetch(source, thumbnailAt(file("empty.jpg", new byte[0]).getPath())));
    }
}
