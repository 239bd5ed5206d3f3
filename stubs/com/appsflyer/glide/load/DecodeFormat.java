package com.appsflyer.glide.load;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): the pixel format that a decode prefers. */
public enum DecodeFormat {
    PREFER_ARGB_8888,
    /** Fewer bytes a pixel: decoders use their low-memory policy. */
    PREFER_RGB_565
}
