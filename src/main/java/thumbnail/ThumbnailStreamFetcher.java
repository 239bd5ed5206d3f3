/*
 * Supplies Glide with an InputStream for a media thumbnail. The factory methods pick an image or a
 * video thumbnail query and build a ThumbnailStreamOpener from the Glide instance's header parsers
 * and array pool. loadData asks the opener for the thumbnail file stream and wraps it in an
 * ExifOrientationStream when an orientation is found. It then keeps the stream in a field and
 * hands it to the callback, and cleanup later closes that field. A FileNotFoundException while
 * opening is reported through onLoadFailed.
 */
package thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appsflyer.glide.Glide;
import com.appsflyer.glide.Priority;
import com.appsflyer.glide.load.DataSource;
import com.appsflyer.glide.load.ImageHeaderParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import loader.DataFetcher;
import loader.ExifOrientationStream;

import pool.ArrayPool;

/**
 * Fetches an {@link InputStream} for a media thumbnail uri.
 */
public class ThumbnailStreamFetcher implements DataFetcher<InputStream> {
    private static String TAG = "";

    static {
        TAG = strings.StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Package-visible so an opener can be supplied directly instead of being built from Glide.
     */
    @VisibleForTesting
    ThumbnailStreamFetcher(Uri uri, ThumbnailStreamOpener opener) {
        this.sourceUri = uri;
        this.opener = opener;
    }

    public static ThumbnailStreamFetcher forImageThumbnail(Context context, Uri uri) {
        return buildFetcher(context, uri, new ThumbnailStreamFetcher.ImageThumbnailQuery(context.getContentResolver()));
    }

    public static ThumbnailStreamFetcher forVideoThumbnail(Context context, Uri uri) {
        return buildFetcher(context, uri, new ThumbnailStreamFetcher.VideoThumbnailQuery(context.getContentResolver()));
    }

    private final Uri sourceUri;
    private final ThumbnailStreamOpener opener;
    /**
     * Written by loadData and read by cleanup. It stays null until loadData runs, and also when
     * the opener found no thumbnail file.
     */
    private InputStream stream;

    @Override
    public void cleanup() {
        // A null field means there is nothing to close. An IOException from close is swallowed.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // Ignored.
            }
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    private static ThumbnailStreamFetcher buildFetcher(Context context, Uri imageUri, ThumbnailQuery query) {
        // The opener receives the pool and the registered header parsers of the Glide instance for
        // this context.
        ArrayPool byteArrayPool = Glide.get(context).getArrayPool();
        ThumbnailStreamOpener opener = new ThumbnailStreamOpener(Glide.get(context).getRegistry().getImageHeaderParsers(), query, byteArrayPool, context.getContentResolver());
        return new ThumbnailStreamFetcher(imageUri, opener);
    }

    private InputStream openThumbnailStream() throws FileNotFoundException {
        InputStream inputStream = opener.openStream(sourceUri);
        // Orientation is read only when a thumbnail stream exists. The lookup opens the source uri
        // again, not the thumbnail file.
        int exifOrientation = inputStream != null
                ? opener.getOrientation(sourceUri) : ImageHeaderParser.UNKNOWN_ORIENTATION;
        // Wrapping happens only for a known orientation. An unknown orientation returns the raw
        // stream, and a null stream stays null.
        return exifOrientation != ImageHeaderParser.UNKNOWN_ORIENTATION ? new ExifOrientationStream(inputStream, exifOrientation) : inputStream;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // The stream is stored before the callback so cleanup can close it. When no thumbnail
            // file matched, null is passed to onDataReady.
            stream = openThumbnailStream();
            callback.onDataReady(stream);
        } catch (FileNotFoundException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                strings.StringDecoder.decode(new byte[]{}, "");
            }
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    static class VideoThumbnailQuery implements ThumbnailQuery {
        private static final String[] PROJECTION;
        private static String SELECTION = "";

        static {
            SELECTION = strings.StringDecoder.decode(new byte[]{}, "");
            PROJECTION = new String[]{strings.StringDecoder.decode(new byte[]{}, "")};
        }

        private final ContentResolver resolver;

        VideoThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            // The last path segment of the requested uri is the only selection argument; for
            // example, a uri ending in /42 queries with "42". The opener later reads the first
            // column of the first row as the file path.
            String lastPathSegment = uri.getLastPathSegment();
            return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, new String[]{lastPathSegment}, null /*sortOrder*/);
        }
    }

    static class ImageThumbnailQuery implements ThumbnailQuery {
        private static final String[] PROJECTION;
        private static String SELECTION = "";

        static {
            SELECTION = strings.StringDecoder.decode(new byte[]{}, "");
            PROJECTION = new String[]{strings.StringDecoder.decode(new byte[]{}, "")};
        }

        private final ContentResolver resolver;

        ImageThumbnailQuery(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri imageUri) {
            String lastPathSegment = imageUri.getLastPathSegment();
            // Differs from the video query only in the thumbnails table it queries.
            return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, new String[]{lastPathSegment}, null /*sortOrder*/);
        }
    }
}
