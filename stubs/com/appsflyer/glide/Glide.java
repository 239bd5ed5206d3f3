package com.appsflyer.glide;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pool.ArrayPool;

/**
 * Stand-in for the image-loading library (Glide), which is served only as Android archives, not as
 * a jar: the members that the project calls, and {@code Glide.with(context).load(url).into(imageView)},
 * which loads a web, content or file URL into an ImageView for real (on a background thread,
 * decoded for the view's size).
 * The stand-in's other types are in com.appsflyer.glide.*, request, loader, model, signature and
 * pool. Glide's caches, lifecycle tracking and animated images are not rebuilt.
 */
public final class Glide {
    private static volatile Glide glide;

    private final Registry registry;
    private final ArrayPool arrayPool = new ArrayPool();
    final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "image-load");
        thread.setDaemon(true);
        return thread;
    });

    private Glide(Context context) {
        registry = new Registry(context);
    }

    /** The one instance, made on first use. */
    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) glide = new Glide(context.getApplicationContext());
            }
        }
        return glide;
    }

    /** Starts a load for this context. */
    public static RequestBuilder with(Context context) {
        return new RequestBuilder(context);
    }

    /** The byte-array pool. */
    public ArrayPool getArrayPool() {
        return arrayPool;
    }

    /** The registry of parsers and loaders. */
    public Registry getRegistry() {
        return registry;
    }
}
