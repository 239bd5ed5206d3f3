package app.ads3;

/**
 * Why an ad request failed.
 */
public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
