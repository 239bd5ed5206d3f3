/*
 * Lays a full-size view with a background image over an activity's container, then later fades it
 * out and removes it. show and hide share the single overlayView field, so hide acts on the most
 * recently shown overlay. Both methods touch views, so they must run on the main thread.
 */
package app.splash;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class SplashOverlay {

    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance = new SplashOverlay();
    private View overlayView;

    public static SplashOverlay getInstance() {
        return instance;
    }

    public void show(Activity activity, ViewGroup container) {
        // Each call creates a new view and replaces the stored reference.
        overlayView = createLayout(activity);

        if (container instanceof FrameLayout) {
            // Frame containers get a full-size overlay centred in them.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            container.addView(overlayView, layoutParams);
        } else if (container instanceof android.widget.RelativeLayout) {
            // Relative containers get a full-width, content-height overlay pinned to the bottom.
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(overlayView, params);
        } else {
            // Other containers use the params set in createLayout, which the container converts if
            // it needs to.
            container.addView(overlayView);
        }
    }



    private View createLayout(Activity activity) {
        android.widget.RelativeLayout wrapper = new android.widget.RelativeLayout(activity);
        wrapper.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapper.setBackgroundResource(R.mipmap.app_launcher_mask);
        return wrapper;
    }


    public void hide() {
        // Does nothing when no overlay was shown or it is already detached.
        if (overlayView == null || overlayView.getParent() == null) return;
        // Captures the view so the end callback removes this view even if show replaces
        // overlayView during the fade.
        final View view = overlayView;

        view.animate()
                .alpha(0f) // fade out
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        // Clears the field only if no newer overlay was shown meanwhile.
                        if (overlayView == view) overlayView = null;
                    }

                    // A cancelled fade leaves the view attached and still referenced.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }


}
