package model;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.Options;

import loader.DataFetcher;
import signature.ObjectKey;

/**
 * Stand-in for the image library's model loader type (part of the Glide replacement, see
 * com.appsflyer.glide.Glide): turns a model, such as a Uri, into a fetcher of its data.
 */
public interface ModelLoader<Model, Data> {
    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

    boolean handles(@NonNull Model model);

    /** The key of a model and the fetcher of its data. */
    class LoadData<Data> {
        public final ObjectKey sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull ObjectKey sourceKey, @NonNull DataFetcher<Data> fetcher) {
            this.sourceKey = sourceKey;
            this.fetcher = fetcher;
        }
    }
}
