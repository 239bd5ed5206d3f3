/*
 * Loads media content URIs on API 29 and later, choosing how to read each one only when the fetch
 * starts. In legacy external-storage mode it queries the content resolver for a file path and
 * delegates to the File loader. Otherwise it delegates to the Uri loader, asking MediaStore for
 * the unredacted original when a runtime permission is granted. The two factories build it from
 * the registry's File and Uri loaders for InputStream or ParcelFileDescriptor output.
 */
package loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.appsflyer.glide.Priority;
import com.appsflyer.glide.load.DataSource;
import com.appsflyer.glide.load.Options;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import strings.StringDecoder;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;
import signature.ObjectKey;
import thumbnail.MediaUris;

@RequiresApi(29)
public final class MediaStoreUriLoader<DataT> implements ModelLoader<Uri, DataT> {
    private final Context context;
    private final ModelLoader<File, DataT> fileLoader;
    private final Class<DataT> dataClass;
    private final ModelLoader<Uri, DataT> uriLoader;

    MediaStoreUriLoader(Context context, ModelLoader<File, DataT> fileLoader, ModelLoader<Uri, DataT> uriLoader, Class<DataT> dataClass) {
        // Keeps only the application context so a loader never holds an Activity.
        this.context = context.getApplicationContext();
        this.fileLoader = fileLoader;
        this.uriLoader = uriLoader;
        this.dataClass = dataClass;
    }

    @Override
    public ModelLoader.LoadData<DataT> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // The key comes from the URI alone; the fetcher is built right away but does no I/O until
        // loadData.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new QueryUriFetcher<>(this.context, this.fileLoader, this.uriLoader, model, width, height, options, this.dataClass));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // A runtime check, so on older devices every model is declined even if the loader was
        // registered.
        return Build.VERSION.SDK_INT >= 29 && MediaUris.isContentUri(model);
    }

    private static final class QueryUriFetcher<DataT> implements DataFetcher<DataT> {
        private static final String[] PROJECTION;
        /**
         * Volatile together with delegate so a cancel from another thread either reaches the
         * delegate or is seen before loading begins.
         */
        private volatile boolean cancelled;
        @Nullable
        private volatile DataFetcher<DataT> delegate;
        private final Context context;
        private final ModelLoader<File, DataT> fileLoader;
        private final ModelLoader<Uri, DataT> uriLoader;
        private final Uri uri;
        private final int width;
        private final int height;
        private final Options options;
        private final Class<DataT> dataClass;

        static {
            // A single column, read back by name in queryFile.
            PROJECTION = new String[]{StringDecoder.decode(new byte[]{}, "")};
        }

        QueryUriFetcher(Context context, ModelLoader<File, DataT> fileLoader, ModelLoader<Uri, DataT> uriLoader, Uri uri, int width, int height, Options options, Class<DataT> dataClass) {
            this.context = context.getApplicationContext();
            this.fileLoader = fileLoader;
            this.uriLoader = uriLoader;
            this.uri = uri;
            this.width = width;
            this.height = height;
            this.options = options;
            this.dataClass = dataClass;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super DataT> callback) {
            try {
                DataFetcher<DataT> fetcher = resolveFetcher();
                if (fetcher == null) {
                    callback.onLoadFailed(new IllegalArgumentException(StringDecoder.decode(new byte[]{}, "") + this.uri));
                    return;
                }
                // Storing the delegate before reading cancelled closes the race: a cancel that ran
                // earlier is caught here, and one that runs later finds the stored delegate.
                this.delegate = fetcher;
                if (this.cancelled) {
                    cancel();
                } else {
                    fetcher.loadData(priority, callback);
                }
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cancel() {
            this.cancelled = true;
            DataFetcher<DataT> delegate = this.delegate;
            if (delegate != null) {
                delegate.cancel();
            }
        }

        @Override
        public void cleanup() {
            // Does nothing if loadData never resolved a delegate.
            DataFetcher<DataT> delegate = this.delegate;
            if (delegate != null) {
                delegate.cleanup();
            }
        }

        @Override
        @NonNull
        public Class<DataT> getDataClass() {
            return this.dataClass;
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Nullable
        private DataFetcher<DataT> resolveFetcher() throws FileNotFoundException {
            ModelLoader.LoadData<DataT> loadData = resolveLoadData();
            if (loadData != null) {
                return loadData.fetcher;
            }
            return null;
        }

        @Nullable
        private ModelLoader.LoadData<DataT> resolveLoadData() throws FileNotFoundException {
            // In legacy storage mode, direct file paths can be read, so the URI is turned into a
            // File first.
            if (Environment.isExternalStorageLegacy()) {
                return this.fileLoader.buildLoadData(queryFile(this.uri), this.width, this.height, this.options);
            }
            Uri uri = this.uri;
            if (hasPermission()) {
                // Without the permission the URI is used as is.
                uri = MediaStore.setRequireOriginal(uri);
            }
            return this.uriLoader.buildLoadData(uri, this.width, this.height, this.options);
        }

        private boolean hasPermission() {
            return this.context.checkSelfPermission(StringDecoder.decode(new byte[]{}, "")) == PackageManager.PERMISSION_GRANTED;
        }

        @NonNull
        private File queryFile(Uri uri) throws FileNotFoundException {
            Cursor cursor = null;
            try {
                cursor = this.context.getContentResolver().query(uri, PROJECTION, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new FileNotFoundException(StringDecoder.decode(new byte[]{}, "") + uri);
                }
                String path = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, "")));
                if (TextUtils.isEmpty(path)) {
                    throw new FileNotFoundException(StringDecoder.decode(new byte[]{}, "") + uri);
                }
                return new File(path);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * build asks the registry for both a File and a Uri loader for the same data class; teardown
     * is empty because the factory holds no resources.
     */
    private static abstract class BaseLoaderFactory<DataT> implements ModelLoaderFactory<Uri, DataT> {
        private final Context context;
        private final Class<DataT> dataClass;

        BaseLoaderFactory(Context context, Class<DataT> dataClass) {
            this.context = context;
            this.dataClass = dataClass;
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, DataT> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MediaStoreUriLoader<>(this.context, multiFactory.build(File.class, this.dataClass), multiFactory.build(Uri.class, this.dataClass), this.dataClass);
        }

        @Override
        public final void teardown() {
        }
    }

    @RequiresApi(29)
    public static final class InputStreamFactory extends BaseLoaderFactory<InputStream> {
        public InputStreamFactory(Context context) {
            // Fetches each URI as an InputStream.
            super(context, InputStream.class);
        }
    }

    @RequiresApi(29)
    public static final class FileDescriptorFactory extends BaseLoaderFactory<ParcelFileDescriptor> {
        public FileDescriptorFactory(Context context) {
            // Fetches each URI as a ParcelFileDescriptor.
            super(context, ParcelFileDescriptor.class);
        }
    }
}
