package app.ads3;

/**
 * Class defining the type of error that occurred.
 * <p>
 * To be used in the {@link AdEventListener#onError(ErrorType)}  method as one of the return values.
 *
 */
public enum ErrorType {
    /**
     * Generic error while showing the ad.
     */
    GENERIC_SHOW_ERROR("Generic Error"),

    /**
     * The ad has expired.
     */
    EXPIRED_AD_ERROR("Expired Ad Error");

    public final String message;

    ErrorType(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
