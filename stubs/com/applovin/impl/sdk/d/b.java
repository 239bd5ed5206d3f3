package com.applovin.impl.sdk.d;

/** Stand-in for the AppLovin SDK's settings keys that its postback task reads, each with its default. */
public class b<T> {

    /** Send the user identifier. */
    public static final b<Boolean> du = new b<>(true);
    /** Send the compass token. */
    public static final b<Boolean> dw = new b<>(true);
    /** Send the random token. */
    public static final b<Boolean> dy = new b<>(true);
    public static final b<Boolean> eG = new b<>(false);
    public static final b<Integer> aY = new b<>(0);
    public static final b<Integer> aZ = new b<>(0);

    private final T defaultValue;

    private b(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T getDefault() {
        return defaultValue;
    }
}
