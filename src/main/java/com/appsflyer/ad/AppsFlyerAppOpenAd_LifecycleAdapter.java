/*
 * Lets the lifecycle library deliver process events to AppsFlyerAppOpenAd without reflection,
 * calling only its onStart handler.
 */
package com.appsflyer.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import strings.StringDecoder;

public class AppsFlyerAppOpenAd_LifecycleAdapter implements GeneratedAdapter {

    final AppsFlyerAppOpenAd mReceiver;

    AppsFlyerAppOpenAd_LifecycleAdapter(AppsFlyerAppOpenAd receiver) {
        this.mReceiver = receiver;
    }

    @Override // androidx.lifecycle.GeneratedAdapter
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only a plain ON_START reaches the receiver; on the onAny pass, and for every other
        // event, nothing is called.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                // When a logger is given, onStart runs only if approveCall allows it, which keeps
                // the same method from being called twice for one event.
                if (!hasLogger || logger.approveCall(StringDecoder.decode(new byte[]{}, ""), 1)) {
                    this.mReceiver.onStart();
                }
            }
        }
    }
}
