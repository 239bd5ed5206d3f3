/*
 * Unlike Glide, whose requests go through an engine with memory and disk caches, this stub fetches
 * and decodes each load afresh on one shared daemon thread, and it reads the whole stream into a
 * byte array before decoding.
 */
package com.appsflyer.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.glide.load.Options;
import com.appsflyer.glide.load.engine.Resource;
import com.appsflyer.glide.load.resource.bitmap.Downsampler;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.transform.IdentityTransformation;
import app.transform.WrappedResource;
import app.viewtarget.SizeReadyCallback;
import app.viewtarget.Target;
import loader.DataFetcher;
import model.ModelLoader;
import request.Request;
import thumbnail.MediaUris;
import thumbnail.ThumbnailStreamFetcher;

/**
 * Part of the Glide replacement (see Glide): one load. It waits for the target's size, then on the
 * loader thread tries the MediaStore thumbnail fetchers (for thumbnail sizes) and the registry's
 * Uri loaders in turn, decodes the first data it gets, and hands the drawable to the target.
 */
final class SingleRequest implements Request, SizeReadyCallback {
    private static final String TAG = "ImageLoad";

    private enum Status { PENDING, WAITING_FOR_SIZE, RUNNING, COMPLETE, FAILED, CLEARED }

    private final Context context;
    private final Glide glide;
    private final Uri uri;
    private final Target<Drawable> target;
    private final Options options = new Options();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Status status = Status.PENDING;
    private int generation;

    SingleRequest(Context context, Glide glide, Uri uri, Target<Drawable> target) {
        this.context = context.getApplicationContext();
        this.glide = glide;
        this.uri = uri;
        this.target = target;
    }

    @Override
    public void begin() {
        // Glide throws when begin is called on a running request, and it hands a completed
        // request's resource to the target again. This stub simply returns in both cases.
        if (status == Status.WAITING_FOR_SIZE || status == Status.RUNNING || status == Status.COMPLETE) return;
        status = Status.WAITING_FOR_SIZE;
        target.onLoadStarted(null);
        target.getSize(this);
    }

    @Override
    public void onSizeReady(int width, int height) {
        if (status != Status.WAITING_FOR_SIZE) return;
        status = Status.RUNNING;
        int loadGeneration = generation;
        glide.executor.execute(() -> load(width, height, loadGeneration));
    }

    @Override
    public void clear() {
        if (status == Status.CLEARED) return;
        status = Status.CLEARED;
        generation++;
        target.removeCallback(this);
        target.onLoadCleared(null);
    }

    @Override
    public boolean isCleared() {
        return status == Status.CLEARED;
    }

    private void load(int width, int height, int loadGeneration) {
        Exception failure = new FileNotFoundException("no loader for " + uri);
        for (DataFetcher<InputStream> fetcher : fetchers(width, height)) {
            Fetched fetched = new Fetched();
            try {
                fetcher.loadData(Priority.NORMAL, fetched);
                if (fetched.bytes != null) {
                    Drawable drawable = Downsampler.decode(context.getResources(), fetched.bytes, width, height, options);
                    Resource<Drawable> resource = IdentityTransformation.<Drawable>getInstance()
                            .transform(context, new WrappedResource<>(drawable), width, height);
                    deliver(loadGeneration, resource.get());
                    return;
                }
                if (fetched.error != null) failure = fetched.error;
            } catch (IOException | RuntimeException e) {
                failure = e;
            } finally {
                fetcher.cleanup();
            }
        }
        Log.w(TAG, "could not load " + uri, failure);
        deliver(loadGeneration, null);
    }

    private List<DataFetcher<InputStream>> fetchers(int width, int height) {
        List<DataFetcher<InputStream>> fetchers = new ArrayList<>();
        if (MediaUris.isValidDimensions(width, height)) {
            if (MediaUris.isOrdinaryUri(uri)) {
                fetchers.add(ThumbnailStreamFetcher.forImageThumbnail(context, uri));
            } else if (MediaUris.isSpecialUri(uri)) {
                fetchers.add(ThumbnailStreamFetcher.forVideoThumbnail(context, uri));
            }
        }
        for (ModelLoader<Uri, InputStream> loader : glide.getRegistry().uriLoaders) {
            if (loader.handles(uri)) fetchers.add(loader.buildLoadData(uri, width, height, options).fetcher);
        }
        return fetchers;
    }

    private void deliver(int loadGeneration, Drawable drawable) {
        main.post(() -> {
            if (loadGeneration != generation || status != Status.RUNNING) return;
            if (drawable != null) {
                status = Status.COMPLETE;
                target.onResourceReady(drawable);
            } else {
                status = Status.FAILED;
                target.onLoadFailed(null);
            }
        });
    }

    /** Keeps what a fetcher hands over: the bytes of its stream, or its failure. */
    private static final class Fetched implements DataFetcher.DataCallback<InputStream> {
        byte[] bytes;
        Exception error;

        @Override
        public void onDataReady(InputStream data) {
            if (data == null) return;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = data.read(chunk)) != -1; ) out.write(chunk, 0, n);
                bytes = out.toByteArray();
            } catch (IOException e) {
                error = e;
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            error = e;
        }
    }
}
