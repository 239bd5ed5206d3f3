package com.dhcw.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the dhcw ad SDK's float icon ad: no network, so a load puts a plain icon (an
 * orange square with the word "AD") into the layout it was given and answers shown, on the main
 * looper; a tap on the icon answers clicked. Each call is logged under the tag "dhcw".
 */
public class BDAdvanceFloatIconAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final FrameLayout layout;
    private final String posId;
    private BDAdvanceFloatIconListener listener;

    public BDAdvanceFloatIconAd(Activity activity, FrameLayout layout, String posId) {
        this.activity = activity;
        this.layout = layout;
        this.posId = posId;
    }

    public void setBdAdvanceFloatIconListener(BDAdvanceFloatIconListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("dhcw", "float icon loadAd " + posId);
        MAIN.post(() -> {
            if (layout.getChildCount() == 0) {
                TextView icon = new TextView(activity);
                icon.setText("AD");
                icon.setGravity(Gravity.CENTER);
                icon.setTextColor(Color.BLACK);
                icon.setBackgroundColor(Color.rgb(255, 152, 0));
                icon.setOnClickListener(v -> listener.onAdClicked());
                layout.addView(icon, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            listener.onAdShow();
        });
    }
}
