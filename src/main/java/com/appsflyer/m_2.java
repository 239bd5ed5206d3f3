package com.appsflyer;

/** The app's feature switches. */
public class m_2 {

    public static boolean adConfigEnabled = true;
    public static boolean facebookRevenueEnabled = true;
    public static boolean firebaseRevenueEnabled = true;
    public static boolean netOptEnabled = true;
    public static boolean primaryChannel = true;
    public static String revenueEventPrefix = "";

    /** Ad config intake. */
    public static boolean a() {
        return adConfigEnabled;
    }

    /** Ad revenue milestones to Facebook (ad.revenue.RevenueTracker). */
    public static boolean c() {
        return facebookRevenueEnabled;
    }

    /** Ad revenue events to Firebase (app.revenue.RevenueTracker). */
    public static boolean e() {
        return firebaseRevenueEnabled;
    }

    /** NetOpt. */
    public static boolean g() {
        return netOptEnabled;
    }

    /** The prefix of the Firebase revenue event names. */
    public static String h() {
        return revenueEventPrefix;
    }

    /** The primary server channel (else the legacy one). */
    public static boolean k() {
        return primaryChannel;
    }
}
