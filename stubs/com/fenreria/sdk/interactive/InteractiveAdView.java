package com.fenreria.sdk.interactive;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreRiaSdk;
import com.fenreria.sdk.core.FenreriaAd;

/**
 * Stand-in for the Fenreria ad SDK's interactive ad view: no network, so the ad it shows is a
 * plain green box with the word "AD", of the size asked; the load answers loaded and seen (or
 * failed, as {@link FenreRiaSdk} is set) on the main looper, and a tap answers clicked.
 * Each call is logged under the tag "fenreria".
 */
public class InteractiveAdView extends TextView {

    private InteractiveAdListener listener;

    public InteractiveAdView(Context context) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(129, 199, 132));
    }

    public void setAdListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    public void showAd(int width, int height, boolean option, String unitId) {
        Log.i("fenreria", "interactive showAd " + unitId + " " + width + "x" + height);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        FenreriaAd ad = new FenreriaAd(unitId);
        setOnClickListener(v -> listener.onAdClicked(ad));
        String failure = FenreRiaSdk.failure;
        post(() -> {
            if (failure != null) {
                listener.onAdLoadFailure(ad, new AdError(failure));
            } else {
                listener.onAdLoaded(ad);
                listener.onAdImpression(ad);
            }
        });
    }
}
