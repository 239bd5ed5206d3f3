package model;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Stand-in for the image library's loader registry (part of the Glide replacement, see
 * com.appsflyer.glide.Glide): builds the replacement's own loader for a model and a data class.
 */
public class MultiModelLoaderFactory {
    private final Context context;

    public MultiModelLoaderFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    public <Model, Data> ModelLoader<Model, Data> build(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        return new StreamLoader<>(context, dataClass);
    }
}
