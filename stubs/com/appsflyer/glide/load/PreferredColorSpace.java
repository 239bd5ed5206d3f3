package com.appsflyer.glide.load;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): the colour space that a decode prefers. */
public enum PreferredColorSpace {
    SRGB,
    /** Display P3 for wide-gamut images, sRGB for the others. */
    DISPLAY_P3
}
