package app.util;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    /**
     * Retrieves the stored context.
     *
     * @return The stored Context. Returns null if the context has not been set.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Stores the context.
     *
     * @param context The Context to be stored.
     */
    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
