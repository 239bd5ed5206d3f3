package com.appsflyer.glide;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.appsflyer.glide.load.ExifHeaderParser;
import com.appsflyer.glide.load.ImageHeaderParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loader.MediaStoreUriLoader;
import model.ModelLoader;
import model.MultiModelLoaderFactory;

/**
 * Part of the Glide replacement (see Glide): the header parsers and the Uri loaders, in the order
 * they are tried: the project's MediaStoreUriLoader (API 29 on), then the replacement's own.
 */
public final class Registry {
    private final List<ImageHeaderParser> parsers =
            Collections.<ImageHeaderParser>singletonList(new ExifHeaderParser());
    final List<ModelLoader<Uri, InputStream>> uriLoaders = new ArrayList<>();

    Registry(Context context) {
        MultiModelLoaderFactory factory = new MultiModelLoaderFactory(context);
        if (Build.VERSION.SDK_INT >= 29) {
            uriLoaders.add(new MediaStoreUriLoader.InputStreamFactory(context).build(factory));
        }
        uriLoaders.add(factory.build(Uri.class, InputStream.class));
    }

    /** The image header parsers. */
    public List<ImageHeaderParser> getImageHeaderParsers() {
        return parsers;
    }
}
