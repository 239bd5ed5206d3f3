package com.appsflyer.glide.load;

/**
 * Part of the Glide replacement (see com.appsflyer.glide.Glide): where a fetcher's data came from.
 * The letters are the names that the callers use: the local file and MediaStore fetchers answer b.
 */
public enum DataSource {
    /** Fetched from a server. */
    a,
    /** Read on this device. */
    b
}
