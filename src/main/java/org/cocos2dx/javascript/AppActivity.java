package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import ads4.FenreRiaManager;
import api.Api;
import app.ads6.ActivityTracker;
import app.ads6.BaseEventReporter;
import app.util.AppState;
import com.appsflyer.ad.AdManager;
import layaair.game.browser.ExportJavaFunction;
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
        ActivityTracker.getInstance().initialize(this, new BaseEventReporter() {
            /** Notices go to the script once the game said it is ready; until then they are kept. */
            @Override
            protected boolean sendEvent(String key, String data) {
                if (!ActivityTracker.getInstance().enabled) {
                    return false;
                }
                ExportJavaFunction.CallBackToJS(ActivityTracker.class, key, data);
                return true;
            }
        }, container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult(this, requestCode, resultCode, data);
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
