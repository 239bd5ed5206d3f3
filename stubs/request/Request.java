package request;

/**
 * Stand-in for the image library's request type (part of the Glide replacement, see
 * com.appsflyer.glide.Glide): one load of an image into a target.
 */
public interface Request {
    /** Starts the load, or starts it again after a clear. */
    void begin();

    /** Stops the load and clears the target. */
    void clear();

    boolean isCleared();
}
