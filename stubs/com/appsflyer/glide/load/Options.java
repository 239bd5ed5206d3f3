package com.appsflyer.glide.load;

/**
 * Part of the Glide replacement (see com.appsflyer.glide.Glide): the options of a load. The
 * replacement's loads set none, so each option has its default value.
 */
public final class Options {
    public <T> T get(Option<T> option) {
        return option.defaultValue;
    }
}
