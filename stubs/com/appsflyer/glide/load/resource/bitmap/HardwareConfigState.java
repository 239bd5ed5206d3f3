package com.appsflyer.glide.load.resource.bitmap;

import android.os.Build;

/** Part of the Glide replacement (see com.appsflyer.glide.Glide): whether a decode may use a hardware bitmap. */
public final class HardwareConfigState {
    private static final HardwareConfigState INSTANCE = new HardwareConfigState();

    private HardwareConfigState() {
    }

    public static HardwareConfigState getInstance() {
        return INSTANCE;
    }

    /** Only when the load allows it, the device has them (API 26), the size is known and no rotation must be drawn. */
    public boolean isHardwareConfigAllowed(int targetWidth, int targetHeight, boolean isHardwareConfigAllowed,
                                           boolean isExifOrientationRequired) {
        return isHardwareConfigAllowed && !isExifOrientationRequired && Build.VERSION.SDK_INT >= 26
                && targetWidth > 0 && targetHeight > 0;
    }
}
