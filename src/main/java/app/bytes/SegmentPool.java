package app.bytes;

/** Keeps unused segments, up to 64 KiB, so that buffers can reuse their arrays. */
final class SegmentPool {
    static final long MAX_SIZE = 64 * 1024;

    private static Segment next;
    private static long byteCount;

    private SegmentPool() {
    }

    /** Returns an empty segment of the package's own, from the pool when it holds one. */
    static Segment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                Segment result = next;
                next = result.next;
                result.next = null;
                byteCount -= Segment.SIZE;
                return result;
            }
        }
        return new Segment(new byte[Segment.SIZE], 0, 0, false, true);
    }

    /** Gives back a segment that was taken out of its buffer; shared arrays are left to their readers. */
    static void recycle(Segment segment) {
        if (segment.shared || !segment.owner) return;
        synchronized (SegmentPool.class) {
            if (byteCount + Segment.SIZE > MAX_SIZE) return;
            byteCount += Segment.SIZE;
            segment.next = next;
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
