package com.appsflyer;

/** The app's feature switches. */
public class FeatureSwitches {

    public static boolean adConfigEnabled = true;
    public static boolean facebookRevenueEnabled = true;
    public static boolean firebaseRevenueEnabled = true;
    public static boolean netOptEnabled = true;
    public static boolean primaryChannel = true;
    public static String revenueEventPrefix = "";

    /** Ad config intake. */
    public static boolean isAdConfigEnabled() {
        return adConfigEnabled;
    }

    /** Ad revenue milestones to Facebook (ad.revenue.RevenueTracker). */
    public static boolean isFacebookRevenueEnabled() {
        return facebookRevenueEnabled;
    }

    /** Ad revenue events to Firebase (app.revenue.RevenueTracker). */
    public static boolean isFirebaseRevenueEnabled() {
        return firebaseRevenueEnabled;
    }

    /** NetOpt. */
    public static boolean isNetOptEnabled() {
        return netOptEnabled;
    }

    /** The prefix of the Firebase revenue event names. */
    public static String getRevenueEventPrefix() {
        return revenueEventPrefix;
    }

    /** The primary server channel (else the legacy one). */
    public static boolean isPrimaryChannel() {
        return primaryChannel;
    }
}
