package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the engine's web view helper: logs (tag "cocos2dx") what the engine was asked. */
public class Cocos2dxWebViewHelper {

    public static void clickWebView(int index, float x, float y) {
        Log.i("cocos2dx", "clickWebView " + index + " " + x + " " + y);
    }

    public static void setFocusable(int index, boolean focusable) {
        Log.i("cocos2dx", "setFocusable " + index + " " + focusable);
    }
}
