package org.cocos2dx.lib;

/** Stand-in for the engine's web view: whether the game lets touches reach its web views. */
public class Cocos2dxWebView {

    public static boolean canTouchWebview;
}
