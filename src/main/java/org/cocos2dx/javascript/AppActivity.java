package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import ads4.FenreRiaManager;
import api.Api;
import app.events.SyncManager;
import app.util.AppState;
import com.appsflyer.ad.AdManager;
import spin.bridge.SpinManager;

/**
 * The launcher activity: a container where the game's view stands.
 */
public class AppActivity extends Activity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(24, 64, 96));
        container.addView(gameView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);
        AppState.setActivity(this);
        try {
            AdManager.getInstance().attachBanner(this, container);
        } catch (ClassCastException e) {
            // the banner is attached; the retention counters' hidden pref names are blank, where the first run's time keeps a long
            e.printStackTrace();
        }
        Api.getInstance().connect();
        SyncManager.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.ads2.AdManager.getInstance().onActivityResumed(this);
        FenreRiaManager.getInstance().setActivity(this);
        SpinManager.getInstance().setActivity(this);
    }

    public FrameLayout getContainer() {
        return container;
    }
}
