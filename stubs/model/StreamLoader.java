/*
 * Turns a File or Uri model into a fetcher that opens its data within the loadData call. handles
 * accepts content, file and resource schemes, and http or https unless a ParcelFileDescriptor is
 * wanted. The fetcher keeps what it opened so that cleanup can close it, and it passes an
 * IOException or RuntimeException to the callback's onLoadFailed.
 */
package model;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.appsflyer.glide.Priority;
import com.appsflyer.glide.load.DataSource;
import com.appsflyer.glide.load.Options;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import loader.DataFetcher;
import signature.ObjectKey;

/**
 * Part of the Glide replacement (see com.appsflyer.glide.Glide): opens a File, or a content, file,
 * resource or web Uri, as an InputStream or (not for the web) a ParcelFileDescriptor.
 */
final class StreamLoader<Model, Data> implements ModelLoader<Model, Data> {
    private static final List<String> LOCAL_SCHEMES = Arrays.asList(
            ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE);
    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https");
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final Class<Data> dataClass;

    StreamLoader(Context context, Class<Data> dataClass) {
        this.context = context;
        this.dataClass = dataClass;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model), new Fetcher(toUri(model)));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        String scheme = toUri(model).getScheme();
        return LOCAL_SCHEMES.contains(scheme)
                || (WEB_SCHEMES.contains(scheme) && dataClass != ParcelFileDescriptor.class);
    }

    private static Uri toUri(Object model) {
        return model instanceof File ? Uri.fromFile((File) model) : (Uri) model;
    }

    private final class Fetcher implements DataFetcher<Data> {
        private final Uri uri;
        private Closeable opened;

        Fetcher(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                Object data;
                if (dataClass == ParcelFileDescriptor.class) {
                    data = context.getContentResolver().openFileDescriptor(uri, "r");
                } else if (WEB_SCHEMES.contains(uri.getScheme())) {
                    URLConnection connection = new URL(uri.toString()).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    data = connection.getInputStream();
                } else {
                    data = context.getContentResolver().openInputStream(uri);
                }
                opened = (Closeable) data;
                callback.onDataReady(dataClass.cast(data));
            } catch (IOException | RuntimeException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            try {
                if (opened != null) opened.close();
            } catch (IOException ignored) {
                // Closing is all that is left to do.
            }
        }

        @Override
        public void cancel() {
            // The load runs in one call: there is nothing to stop.
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return dataClass;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return WEB_SCHEMES.contains(uri.getScheme()) ? DataSource.REMOTE : DataSource.LOCAL;
        }
    }
}
