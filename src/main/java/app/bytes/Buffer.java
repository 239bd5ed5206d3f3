package app.bytes;

/** Bytes held in a circle of segments: sinks take what is written from it and add to it. */
public final class Buffer {
    Segment head;
    long size;

    /** Returns the tail segment when it has room for {@code minimumCapacity} bytes, else a new tail. */
    Segment writableSegment(int minimumCapacity) {
        if (head == null) {
            head = SegmentPool.take();
            return head.next = head.prev = head;
        }
        Segment tail = head.prev;
        if (tail.limit + minimumCapacity > Segment.SIZE || !tail.owner) {
            tail = tail.push(SegmentPool.take());
        }
        return tail;
    }

    /** Drops {@code byteCount} bytes from the front of this buffer. */
    void skip(long byteCount) {
        while (byteCount > 0) {
            Segment segment = head;
            int toSkip = (int) Math.min(byteCount, segment.limit - segment.pos);
            segment.pos += toSkip;
            size -= toSkip;
            byteCount -= toSkip;
            if (segment.pos == segment.limit) {
                head = segment.pop();
                SegmentPool.recycle(segment);
            }
        }
    }
}
