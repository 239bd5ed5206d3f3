package signature;

/**
 * Stand-in for the image library's object key (part of the Glide replacement, see
 * com.appsflyer.glide.Glide): names a load by its model; equal models give equal keys.
 */
public final class ObjectKey {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = object;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ObjectKey && object.equals(((ObjectKey) o).object);
    }

    @Override public int hashCode() {
        return object.hashCode();
    }

    @Override public String toString() {
        return "ObjectKey{" + object + "}";
    }
}
