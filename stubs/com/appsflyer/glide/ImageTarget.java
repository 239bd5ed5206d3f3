package com.appsflyer.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.viewtarget.ViewTarget;

/** Part of the Glide replacement (see Glide): shows a load's drawable in an ImageView, through the project's ViewTarget. */
final class ImageTarget extends ViewTarget<ImageView, Drawable> {
    ImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void onDrawableCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Drawable resource) {
        view.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }
}
