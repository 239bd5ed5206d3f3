package com.appsflyer.netopt.netopt.listener;

/** Stand-in for the NetOpt SDK's listener: told when NetOpt is turned on or off. */
public interface NetOptListener {
    void onNetOptChanged(boolean enable);
}
