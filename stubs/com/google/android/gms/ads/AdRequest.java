package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad request (the app adds nothing to it). */
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
