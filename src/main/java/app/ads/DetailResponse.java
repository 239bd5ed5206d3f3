/*
 * DetailResponse, DetailBody and DetailTiming declare no members.
 */
package app.ads;

public class DetailResponse {

    public static class DetailBody {
    }

    public static class DetailTiming {
    }
}
