package app.ads3;

/**
 * An ad request, as AdSdk.getAdRequestUrl takes it.
 */
public class AdRequest {
}
