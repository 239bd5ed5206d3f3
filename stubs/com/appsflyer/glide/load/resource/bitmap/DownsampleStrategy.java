package com.appsflyer.glide.load.resource.bitmap;

import com.appsflyer.glide.load.Option;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): how far a decode scales an image for its target. */
public abstract class DownsampleStrategy {
    /** Scales the image down to fit inside the target, keeping its aspect; never up. */
    public static final DownsampleStrategy CENTER_INSIDE = new DownsampleStrategy() {
        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Math.min(1f, Math.min(requestedWidth / (float) sourceWidth, requestedHeight / (float) sourceHeight));
        }
    };

    public static final Option<DownsampleStrategy> OPTION = new Option<>(CENTER_INSIDE);

    /** The factor by which a source of the given size is scaled for the requested size. */
    public abstract float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight);
}
