package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's loaded ad. No ad network is reached here: every ad is the stand-in's
 * own, from the network "AppLovin", and earns {@link #REVENUE} US dollars an impression.
 */
public class MaxAd {

    public static final double REVENUE = 0.002;

    private final String adUnitId;
    private final MaxAdFormat format;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return REVENUE;
    }

    /** The placement the ad was shown for, null before a show. */
    public String getNetworkPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
