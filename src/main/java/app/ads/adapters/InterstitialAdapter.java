/*
 * A second empty FrequencyCap subclass whose constructor passes the Context and preferences key
 * unchanged to the parent.
 */
package app.ads.adapters;

import android.content.Context;

import app.ads5.FrequencyCap;

public class InterstitialAdapter extends FrequencyCap {

    public InterstitialAdapter(Context context, String prefsKey) {
        super(context, prefsKey);
    }
}
