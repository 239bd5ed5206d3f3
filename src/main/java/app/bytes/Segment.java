package app.bytes;

/**
 * A piece of a {@link Buffer}: the readable bytes of {@code data} lie in [{@code pos}, {@code limit}).
 * The segments of a buffer are linked in a circle through {@code next} and {@code prev}.
 */
final class Segment {
    /** The size of every array that this package allocates for a segment. */
    static final int SIZE = 8192;

    final byte[] data;
    int pos;
    int limit;
    /** True when another segment or byte string reads the same array: it must not be written or pooled. */
    boolean shared;
    /** True when this segment's array is the package's own and may be appended to. */
    boolean owner;
    Segment next;
    Segment prev;

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Takes this segment out of its circle; returns the segment after it, or null when it was alone. */
    Segment pop() {
        Segment result = next != this ? next : null;
        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
        return result;
    }

    /** Links {@code segment} in after this one and returns it. */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
