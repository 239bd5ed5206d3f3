package com.appsflyer.glide.load;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.engine.Resource;

import java.security.MessageDigest;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): changes a decoded resource, such as by cropping. */
public interface Transformation<T> {
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight);

    /** Adds what tells this transformation apart to a cache key. */
    void updateDiskCacheKey(@NonNull MessageDigest messageDigest);
}
