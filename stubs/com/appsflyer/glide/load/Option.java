package com.appsflyer.glide.load;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): a decoding option and the value it has when none is set. */
public final class Option<T> {
    final T defaultValue;

    public Option(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
