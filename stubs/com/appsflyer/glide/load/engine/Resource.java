package com.appsflyer.glide.load.engine;

import androidx.annotation.NonNull;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): a decoded resource and its size in bytes. */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    int getSize();

    /** Frees the resource once nothing shows it. */
    void recycle();
}
