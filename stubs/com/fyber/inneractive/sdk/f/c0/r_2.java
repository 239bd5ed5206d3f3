package com.fyber.inneractive.sdk.f.c0;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Fyber SDK's ad unit of one spot: no ad server here. A load answers on the main
 * looper: loaded, or failed before initialize or with the error a test set in
 * InneractiveAdManager.failure. A show answers shown, the reward for a rewarded unit, then closed;
 * a native unit renders one plain placeholder image. Each call is logged under the tag "fyber".
 */
public class r_2 {

    public interface Callback {
        void onLoaded();

        void onFailed(String error);
    }

    public interface ShowCallback {
        void onShown();

        void onRewarded();

        void onClosed();
    }

    private static int units;

    public final int index = ++units;
    public final int imageCount = 1;
    public final boolean clickable = true;
    private final String spotId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public r_2(String spotId, boolean testMode) {
        this.spotId = spotId;
        Log.i("fyber", "ad unit " + spotId + (testMode ? " (test mode)" : ""));
    }

    public void load(JSONObject extras, Map<String, String> localExtras, Callback callback) {
        Log.i("fyber", "load " + spotId + " " + extras + " " + localExtras);
        main.post(() -> {
            String error = InneractiveAdManager.isInitialized() ? InneractiveAdManager.failure : "not initialized";
            loaded = error == null;
            if (loaded) {
                callback.onLoaded();
            } else {
                callback.onFailed(error);
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show(Activity activity, boolean rewarded, ShowCallback callback) {
        Log.i("fyber", "show " + spotId + " on " + activity.getClass().getSimpleName());
        loaded = false;
        main.post(() -> {
            callback.onShown();
            if (rewarded) {
                callback.onRewarded();
            }
            callback.onClosed();
        });
    }

    public void render(ViewGroup container) {
        Log.i("fyber", "render " + spotId);
        View image = new View(container.getContext());
        image.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
    }
}
