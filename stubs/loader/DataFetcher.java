package loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.glide.Priority;
import com.appsflyer.glide.load.DataSource;

/**
 * Stand-in for the image library's data fetcher type (part of the Glide replacement, see
 * com.appsflyer.glide.Glide): gets the data of one model, such as a stream of an image's bytes.
 */
public interface DataFetcher<T> {
    /** Gets the data and hands it, or null when there is none, or the failure to the callback. */
    void loadData(@NonNull Priority priority, @NonNull DataCallback<? super T> callback);

    /** Releases what the last load opened. */
    void cleanup();

    /** Asks a running load to stop. */
    void cancel();

    @NonNull
    Class<T> getDataClass();

    @NonNull
    DataSource getDataSource();

    interface DataCallback<T> {
        void onDataReady(@Nullable T data);

        void onLoadFailed(@NonNull Exception e);
    }
}
