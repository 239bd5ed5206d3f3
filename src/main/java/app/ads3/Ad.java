package app.ads3;

/**
 * An ad that a request delivers to its {@link AdListener}.
 */
public interface Ad {
}
