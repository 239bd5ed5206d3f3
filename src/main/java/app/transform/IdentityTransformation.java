package app.transform;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.Transformation;
import com.appsflyer.glide.load.engine.Resource;

import java.security.MessageDigest;

/**
 * A transformation that returns the provided resource.
 *
 * @param <T> The type of the resource being transformed.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
    private static final Transformation<?> IDENTITY = new IdentityTransformation<>();

    private IdentityTransformation() {}

    /** Returns the singleton instance. */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) IDENTITY;
    }

    @Override
    @NonNull
    public Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
