package com.appsflyer.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import request.Request;

/**
 * Part of the Glide replacement (see Glide): {@code Glide.with(context).load(url).into(imageView)}
 * loads an image into a view. Glide's RequestManager step is folded into this class.
 */
public final class RequestBuilder {
    private final Context context;
    private String model;

    RequestBuilder(Context context) {
        this.context = context;
    }

    /** Sets what to load: a web, content, file or android.resource URL. */
    public RequestBuilder load(String model) {
        this.model = model;
        return this;
    }

    /**
     * Loads into the view, replacing the view's earlier load; the load stops while the view is
     * detached and starts again when it is attached.
     */
    public void into(ImageView view) {
        ImageTarget target = new ImageTarget(view);
        Request previous = target.getRequest();
        if (previous != null) previous.clear();
        Request request = new SingleRequest(context, Glide.get(context), Uri.parse(model), target);
        target.setRequest(request);
        target.waitForAttach();
        request.begin();
    }
}
