package com.appsflyer.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import request.Request;

/** Part of the Glide replacement (see Glide): {@code b.b(context).b(url).a(imageView)} loads an image into a view. */
public final class b {
    private final Context context;
    private String model;

    private b(Context context) {
        this.context = context;
    }

    /** Starts a load for this context. */
    public static b b(Context context) {
        return new b(context);
    }

    /** Sets what to load: a web, content, file or android.resource URL. */
    public b b(String model) {
        this.model = model;
        return this;
    }

    /**
     * Loads into the view, replacing the view's earlier load; the load stops while the view is
     * detached and starts again when it is attached.
     */
    public void a(ImageView view) {
        ImageTarget target = new ImageTarget(view);
        Request previous = target.getRequest();
        if (previous != null) previous.clear();
        Request request = new SingleRequest(context, Glide.get(context), Uri.parse(model), target);
        target.setRequest(request);
        target.waitForAttach();
        request.begin();
    }
}
