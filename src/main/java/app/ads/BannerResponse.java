/*
 * BannerResponse and its nested BannerLink declare no members.
 */
package app.ads;

public class BannerResponse {

    public static class BannerLink {
    }
}
