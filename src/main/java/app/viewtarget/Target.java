package app.viewtarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import request.Request;

/**
 * What an image load goes into: it gives its size, keeps its request, and is told of the load's
 * start, result, failure and clearing, and of its host's lifecycle.
 *
 * @param <Z> The type of resource the target receives.
 */
public interface Target<Z> {
    /** Hands the target's size to {@code cb} once it is known. */
    void getSize(@NonNull SizeReadyCallback cb);

    void removeCallback(@NonNull SizeReadyCallback cb);

    void onLoadStarted(@Nullable Drawable placeholder);

    void onResourceReady(@NonNull Z resource);

    void onLoadFailed(@Nullable Drawable errorDrawable);

    void onLoadCleared(@Nullable Drawable placeholder);

    void setRequest(@Nullable Request request);

    @Nullable
    Request getRequest();

    void onStart();

    void onStop();

    void onDestroy();
}
