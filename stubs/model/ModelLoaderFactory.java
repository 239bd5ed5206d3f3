package model;

import androidx.annotation.NonNull;

/**
 * Stand-in for the image library's model loader factory type (part of the Glide replacement, see
 * com.appsflyer.glide.Glide): builds a loader from the loaders that a registry already holds.
 */
public interface ModelLoaderFactory<Model, Data> {
    @NonNull
    ModelLoader<Model, Data> build(@NonNull MultiModelLoaderFactory multiFactory);

    void teardown();
}
