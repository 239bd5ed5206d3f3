package com.appsflyer.glide.util;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): argument checks. */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T arg) {
        if (arg == null) throw new NullPointerException("Argument must not be null");
        return arg;
    }
}
