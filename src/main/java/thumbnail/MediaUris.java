/*
 * Provides static checks on content uris and thumbnail sizes. A uri matches when its scheme and
 * authority equal decoded strings. A matching uri is then classed as special or ordinary by
 * whether one of its path segments equals another decoded string.
 */
package thumbnail;

import android.net.Uri;

public final class MediaUris {
  private MediaUris() {
  }

  private static final int MAX_WIDTH = 512;
  private static final int MAX_HEIGHT = 384;

  public static boolean isContentUri(Uri uri) {
    boolean hasScheme = uri != null;
    String scheme = strings.StringDecoder.decode(new byte[]{}, "");
    // A null uri sets the flag to false first, so the && short-circuits and getScheme is never
    // called on null.
    hasScheme = hasScheme && scheme.equals(uri.getScheme());
    scheme = strings.StringDecoder.decode(new byte[]{}, "");
    hasScheme = hasScheme && scheme.equals(uri.getAuthority());
    return hasScheme;
  }

  private static boolean hasPathSegment(Uri uri) {
    String thumbnailSegment = strings.StringDecoder.decode(new byte[]{}, "");
    return uri.getPathSegments().contains(thumbnailSegment);
  }

  public static boolean isSpecialUri(Uri uri) {
    return isContentUri(uri) && hasPathSegment(uri);
  }

  public static boolean isOrdinaryUri(Uri uri) {
    return isContentUri(uri) && !hasPathSegment(uri);
  }

  public static boolean isValidDimensions(int width, int height) {
    // Integer.MIN_VALUE in either dimension is rejected outright. Otherwise both caps apply, so
    // 512x384 passes but 513x100 fails.
    if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
      return false;
    }
    return width <= MAX_WIDTH && height <= MAX_HEIGHT;
  }
}
