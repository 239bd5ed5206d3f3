package app.ads3;

import android.view.ViewGroup;

/**
 * A native ad that is rendered into a layout supplied by the caller.
 */
public interface NativeAd extends Ad {
    /**
     * Renders the native ad into the given container.
     *
     * @param options The options used for rendering.
     */
    void renderTo(ViewGroup adContainer, AdRenderOptions options);

    /**
     * Indicates whether the native ad is ready to be displayed.
     */
    boolean isReady();

    int getIndex();

    int getImageCount();

    boolean isClickable();
}
