package thumbnail;

import android.database.Cursor;
import android.net.Uri;

/**
 * Reads thumbnail metadata fields from the MediaStore.
 */
interface ThumbnailQuery {
    Cursor query(Uri uri);
}
