/*
 * Adds nothing to FrequencyCap; the constructor hands its Context and prefs key straight to super.
 */
package app.ads.adapters;

import android.content.Context;

import app.ads5.FrequencyCap;

public class BannerAdapter extends FrequencyCap {

    public BannerAdapter(Context context, String prefsKey) {
        super(context, prefsKey);
    }
}
