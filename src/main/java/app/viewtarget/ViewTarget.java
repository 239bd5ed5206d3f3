package app.viewtarget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import request.Request;
import strings.StringDecoder;

/**
 * A base {@link Target} for loading resources into {@link android.view.View}s.
 *
 * @param <T> The type of the {@link android.view.View} this target will load resources into.
 * @param <Z> The type of resource this target will receive.
 */
public abstract class ViewTarget<T extends View, Z> implements Target<Z> {

  private static final String TAG = StringDecoder.decode(new byte[]{}, "");

  protected final T view;
  private final SizeDeterminer sizeDeterminer;

  @Nullable private View.OnAttachStateChangeListener attachListener;
  private boolean attached;
  private boolean ignoreDetach;

  private static final int viewTagId = com.android.game.R.id.view_target_tag;

  /**
   * Constructor that defaults {@code waitForLayout} to false.
   *
   * @param view The view to wrap.
   */
  public ViewTarget(@NonNull T view) {
    this.view = com.appsflyer.glide.util.Preconditions.checkNotNull(view);
    this.sizeDeterminer = new SizeDeterminer(view);
  }

  /**
   * Stops listening for attaches and detaches.
   */
  private void unregisterAttachListener() {
    if (attachListener != null && attached) {
      view.removeOnAttachStateChangeListener(attachListener);
      attached = false;
    }
  }

  /**
   * Starts listening for attaches and detaches.
   */
  private void registerAttachListener() {
    if (attachListener != null && !attached) {
      view.addOnAttachStateChangeListener(attachListener);
      attached = true;
    }
  }

  /** Returns the request previously provided to {@link #setTag(Object)}. */
  @Nullable
  private Object getTag() {
    return view.getTag(viewTagId);
  }

  @Override
  public final void removeCallback(@NonNull SizeReadyCallback cb) {
    sizeDeterminer.removeCallback(cb);
  }

  @Override
  public final void getSize(@NonNull SizeReadyCallback cb) {
    sizeDeterminer.addCallback(cb);
  }

  /**
   * Adds a {@link View.OnAttachStateChangeListener} to the wrapped {@link View} that clears the
   * request when the view is detached and starts it again when the view is attached.
   */
  @NonNull
  public final ViewTarget<T, Z> waitForAttach() {
    if (attachListener != null) {
      return this;
    }

    attachListener = new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {
        onAttached();
      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        onDetached();
      }
    };
    registerAttachListener();
    return this;
  }

  final void onAttached() {
    Request request = getRequest();
    if (request != null && request.isCleared()) {
      request.begin();
    }
  }

  /** Makes size determination wait while a layout of the view is pending. */
  @NonNull
  public final ViewTarget<T, Z> waitForLayout() {
    sizeDeterminer.waitForLayout = true;
    return this;
  }

  final void onDetached() {
    Request request = getRequest();
    if (request != null) {
      ignoreDetach = true;
      request.clear();
      ignoreDetach = false;
    }
  }

  /**
   * Returns the wrapped {@link View}.
   */
  @NonNull
  public final T getView() {
    return view;
  }

  /**
   * Clears any {@link android.view.ViewTreeObserver.OnPreDrawListener} and pending size
   * callbacks, then hands the placeholder to {@link #onDrawableCleared(Drawable)}.
   */
  @Override
  public final void onLoadCleared(@Nullable Drawable placeholder) {
    sizeDeterminer.clearCallbacks();
    onDrawableCleared(placeholder);
    if (!ignoreDetach) {
      unregisterAttachListener();
    }
  }

  /**
   * Called when the load is cleared.
   *
   * @param placeholder The placeholder drawable to display, may be {@code null}.
   */
  protected abstract void onDrawableCleared(@Nullable Drawable placeholder);

  /**
   * Called when a load starts. Does nothing by default.
   *
   * @param placeholder The placeholder drawable to display, may be {@code null}.
   */
  protected void onLoadingDrawable(@Nullable Drawable placeholder) {}

  /**
   * Starts listening for attach state changes and passes on the loading placeholder.
   */
  @Override
  public final void onLoadStarted(@Nullable Drawable placeholder) {
    registerAttachListener();
    onLoadingDrawable(placeholder);
  }

  /**
   * Does nothing.
   */
  @Override
  public void onStop() {
      /* do nothing extra */
  }

  /**
   * Does nothing.
   */
  @Override
  public void onStart() {
      /* do nothing extra */
  }

  /**
   * Does nothing.
   */
  @Override
  public void onDestroy() {
      /* do nothing extra */
  }

  @Override
  public String toString() {
    return StringDecoder.decode(new byte[]{}, "") + view;
  }

  @Deprecated
  public final ViewTarget<T, Z> setResourceId(@IdRes int resourceId) {
    return this;
  }

  @Override
  public final void setRequest(@Nullable Request request) {
    setTag(request);
  }

  @Override
  @Nullable
  public final Request getRequest() {
    Object tag = getTag();
    Request request = null;
    if (tag != null) {
      if (tag instanceof Request) {
        request = (Request) tag;
      } else {
        throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
      }
    }
    return request;
  }

  private void setTag(@Nullable Object request) {
    view.setTag(viewTagId, request);
  }

  @VisibleForTesting
  static final class SizeDeterminer {
    @VisibleForTesting @Nullable static Integer maxDisplaySize;

    private static final int NO_SIZE = 0;

    private final List<SizeReadyCallback> callbacks = new ArrayList<>();

    private final View view;

    @Nullable private PreDrawListener preDrawListener;

    boolean waitForLayout;

    SizeDeterminer(@NonNull View view) {
      this.view = view;
    }

    private static int getMaxDisplayLength(@NonNull Context context) {
      if (maxDisplaySize == null) {
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        Display display = com.appsflyer.glide.util.Preconditions.checkNotNull(windowManager).getDefaultDisplay();
        Point displayDimensions = new Point();
        display.getSize(displayDimensions);
        maxDisplaySize = Math.max(displayDimensions.x, displayDimensions.y);
      }
      return maxDisplaySize;
    }

    private int getTargetHeight() {
      int verticalPadding = view.getPaddingTop() + view.getPaddingBottom();
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int layoutParamSize = layoutParams != null ? layoutParams.height : NO_SIZE;
      return getDimension(view.getHeight(), layoutParamSize, verticalPadding);
    }

    private int getTargetWidth() {
      int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int layoutParamSize = layoutParams != null ? layoutParams.width : NO_SIZE;
      return getDimension(view.getWidth(), layoutParamSize, horizontalPadding);
    }

    void notifyIfReady() {
      if (callbacks.isEmpty()) {
        return;
      }

      int currentWidth = getTargetWidth();
      int currentHeight = getTargetHeight();

      if (!isDimensionValid(currentWidth, currentHeight)) {
        return;
      }

      notifyCallbacks(currentWidth, currentHeight);

      clearCallbacks();
    }

    void addCallback(@NonNull SizeReadyCallback cb) {
      int currentWidth = getTargetWidth();
      int currentHeight = getTargetHeight();
      if (isDimensionValid(currentWidth, currentHeight)) {
        cb.onSizeReady(currentWidth, currentHeight);
        return;
      }

      if (!callbacks.contains(cb)) {
        callbacks.add(cb);
      }
      if (preDrawListener == null) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        preDrawListener = new PreDrawListener(this);
        observer.addOnPreDrawListener(preDrawListener);
      }
    }

    void removeCallback(@NonNull SizeReadyCallback cb) {
      callbacks.remove(cb);
    }

    void clearCallbacks() {
      ViewTreeObserver observer = view.getViewTreeObserver();
      if (observer.isAlive()) {
        observer.removeOnPreDrawListener(preDrawListener);
      }
      preDrawListener = null;
      callbacks.clear();
    }

    private void notifyCallbacks(int width, int height) {
      for (SizeReadyCallback cb : new ArrayList<>(callbacks)) {
        cb.onSizeReady(width, height);
      }
    }

    private boolean isDimensionValid(int width, int height) {
      return isValidDimension(width) && isValidDimension(height);
    }

    private boolean isValidDimension(int dimen) {
      return dimen > 0 || dimen == Integer.MIN_VALUE;
    }

    private int getDimension(int viewSize, int paramSize, int paddingSize) {
      int adjustedParamSize = paramSize - paddingSize;
      if (adjustedParamSize > 0) {
        return adjustedParamSize;
      }

      if (waitForLayout && view.isLayoutRequested()) {
        return NO_SIZE;
      }

      int adjustedViewSize = viewSize - paddingSize;
      if (adjustedViewSize > 0) {
        return adjustedViewSize;
      }

      // A laid out wrap_content view without a size falls back to the largest display dimension.
      if (!view.isLayoutRequested() && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
        if (Log.isLoggable(StringDecoder.decode(new byte[]{}, ""), Log.INFO)) {
          StringDecoder.decode(new byte[]{}, "");
          StringDecoder.decode(new byte[]{}, "");
        }
        return getMaxDisplayLength(view.getContext());
      }

      return NO_SIZE;
    }

    private static final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
      private final WeakReference<SizeDeterminer> sizeDeterminerRef;

      PreDrawListener(@NonNull SizeDeterminer sizeDeterminer) {
        sizeDeterminerRef = new WeakReference<>(sizeDeterminer);
      }

      @Override
      public boolean onPreDraw() {
        if (Log.isLoggable(StringDecoder.decode(new byte[]{}, ""), Log.VERBOSE)) {
          StringDecoder.decode(new byte[]{}, "");
          StringBuilder append = new StringBuilder().append(StringDecoder.decode(new byte[]{}, "")).append(this);
        }

        SizeDeterminer sizeDeterminer = sizeDeterminerRef.get();
        if (sizeDeterminer != null) {
          sizeDeterminer.notifyIfReady();
        }

        return true;
      }
    }
  }
}
