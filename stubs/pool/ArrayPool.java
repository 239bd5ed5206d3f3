package pool;

/**
 * Stand-in for the image library's byte-array pool (part of the Glide replacement, see
 * com.appsflyer.glide.Glide), which the thumbnail code hands on to the header parsers. The
 * replacement's parser reads through ExifInterface and borrows no arrays, so this pool holds none.
 */
public final class ArrayPool {
}
