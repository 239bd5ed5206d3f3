/*
 * Turns a media uri into an InputStream over its thumbnail file and separately reads that media's
 * orientation. openStream runs the ThumbnailQuery and takes the first column of the first row as a
 * file path. It checks through the FileChecker that the file exists and is non-empty, then opens
 * it via the ContentResolver as a file uri. getOrientation opens the source uri itself and runs
 * the Glide header parsers over it. Lookup failures yield null or an unknown orientation instead
 * of throwing; a NullPointerException while opening the file is the only case rethrown, as
 * FileNotFoundException.
 */
package thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.glide.load.ImageHeaderParser;
import com.appsflyer.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pool.ArrayPool;

/**
 * A wrapper class that handles querying the {@link android.content.ContentResolver} for
 * orientation and thumbnail data and opening an {@link InputStream} for a thumbnail {@link Uri}.
 */
class ThumbnailStreamOpener {
    private static String TAG = "";

    static {
        TAG = strings.StringDecoder.decode(new byte[]{}, "");

        // Assigned in the static initializer, which runs before any constructor, so the short
        // constructor has a checker to pass.
        defaultHelper = new FileChecker();
    }

    private final ThumbnailQuery thumbnailQuery;
    private final FileChecker fileChecker;
    private final List<ImageHeaderParser> parsers;
    private final ArrayPool byteArrayPool;
    private final ContentResolver resolver;

    ThumbnailStreamOpener(List<ImageHeaderParser> parsers, ThumbnailQuery thumbnailQuery,
                          ArrayPool byteArrayPool, ContentResolver resolver) {
        // The short constructor uses the shared default checker, while the long one lets a
        // different checker be supplied.
        this(parsers, defaultHelper, thumbnailQuery, byteArrayPool, resolver);
    }

    ThumbnailStreamOpener(List<ImageHeaderParser> parsers, FileChecker fileChecker,
                          ThumbnailQuery thumbnailQuery,
                          ArrayPool byteArrayPool, ContentResolver resolver) {
        this.fileChecker = fileChecker;
        this.thumbnailQuery = thumbnailQuery;
        this.byteArrayPool = byteArrayPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }

    @Nullable
    private String queryFilePath(@NonNull Uri uri) {
        Cursor cursor = null;
        try {
            cursor = thumbnailQuery.query(uri);
            // A missing cursor and an empty result both mean no thumbnail, reported as null. A
            // SecurityException also ends in null, and the finally block closes the cursor on
            // every path that obtained one.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0 /*columnIndex*/);
        } catch (SecurityException ex) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                String message = strings.StringDecoder.decode(new byte[]{}, "") + uri;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            // An IOException or NullPointerException here yields UNKNOWN_ORIENTATION, and the
            // stream is closed in the finally block in either case.
            return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                String message = strings.StringDecoder.decode(new byte[]{}, "") + uri;
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    public InputStream openStream(Uri uri) throws FileNotFoundException {
        String filePath = queryFilePath(uri);
        // Null and empty paths both give a null stream, which the fetcher passes on unchanged.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = fileChecker.get(filePath);
        if (!isValidFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);
        try {
            return resolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            // A NullPointerException from the resolver becomes a FileNotFoundException that keeps
            // the cause, so the fetcher's catch reports it through onLoadFailed.
            throw (FileNotFoundException) new FileNotFoundException(strings.StringDecoder.decode(new byte[]{}, "") + uri + strings.StringDecoder.decode(new byte[]{}, "")
                    + fileUri).initCause(e);
        }
    }

    private boolean isValidFile(File file) {
        // A file that exists but has zero length counts as invalid, so openStream returns null for
        // it.
        return fileChecker.exists(file) && 0 < fileChecker.length(file);
    }

    private static final FileChecker defaultHelper;
}
