/*
 * Holds eight ad unit identifiers, one per format (banner, interstitial, rewarded, app open) in a
 * plain set and again in a NET_OPT set. Each is decoded once by StringDecoder in the static
 * initializer when the class first loads, after which the values never change.
 */
package com.appsflyer.ad;

import strings.StringDecoder;

public class AdUnitIds {
    public static final String BANNER_AD_UNIT;
    public static final String INTERSTITIAL_AD_UNIT;
    public static final String REWARD_AD_UNIT;
    public static final String APP_OPEN_AD_UNIT;
    public static final String NET_OPT_BANNER_AD_UNIT;
    public static final String NET_OPT_INTERSTITIAL_AD_UNIT;
    public static final String NET_OPT_REWARD_AD_UNIT;
    public static final String NET_OPT_APP_OPEN_AD_UNIT;

    static {
        BANNER_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
        INTERSTITIAL_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
        REWARD_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
        APP_OPEN_AD_UNIT = StringDecoder.decode(new byte[]{}, "");

        // The NET_OPT set covers the same four formats in the same order as the plain set.
        NET_OPT_BANNER_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_INTERSTITIAL_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_REWARD_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
        NET_OPT_APP_OPEN_AD_UNIT = StringDecoder.decode(new byte[]{}, "");
    }
}
