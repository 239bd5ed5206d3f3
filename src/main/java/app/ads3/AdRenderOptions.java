package app.ads3;

/**
 * Options for rendering a native ad; none are set yet.
 */
public class AdRenderOptions {
}
