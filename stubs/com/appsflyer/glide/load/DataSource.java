package com.appsflyer.glide.load;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): where a fetcher's data came from. */
public enum DataSource {
    /** Fetched from a server. */
    REMOTE,
    /** Read on this device. */
    LOCAL
}
