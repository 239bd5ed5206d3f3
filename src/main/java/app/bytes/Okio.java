/*
 * Wraps a Sink in a BufferedSink that gathers written bytes in its own Buffer before passing them
 * to the wrapped sink. write passes on complete segments only, flush passes everything and then
 * flushes the sink, and close passes what is left and closes the sink once.
 */
package app.bytes;

import java.io.IOException;

import okio.Timeout;

/** Makes buffered sinks. */
public final class Okio {
    private Okio() {
    }

    /** Returns a sink that buffers what is written and passes it on to {@code sink}. */
    public static BufferedSink buffer(final Sink sink) {
        return new BufferedSink() {
            private final Buffer buffer = new Buffer();
            private boolean closed;

            @Override public Buffer buffer() {
                return buffer;
            }

            @Override public void write(Buffer source, long byteCount) throws IOException {
                // byteCount bytes of source are written into this buffer and then skipped from
                // source.
                new SegmentedByteString(source, (int) byteCount).write(buffer);
                source.skip(byteCount);
                emitCompleteSegments();
            }

            @Override public void emitCompleteSegments() throws IOException {
                long byteCount = buffer.size;
                // An empty buffer has no head segment, so returning here avoids reading head.prev.
                if (byteCount == 0) return;
                Segment tail = buffer.head.prev;
                if (tail.limit < Segment.SIZE && tail.owner) {
                    // An owned tail with room is held back; with 10000 bytes and a tail holding
                    // 1808, only 8192 are passed on.
                    byteCount -= tail.limit - tail.pos;
                }
                if (byteCount > 0) sink.write(buffer, byteCount);
            }

            @Override public void flush() throws IOException {
                if (buffer.size > 0) sink.write(buffer, buffer.size);
                sink.flush();
            }

            @Override public void close() throws IOException {
                if (closed) return;
                // Set before writing so a second close returns at once even if this one throws;
                // finally still closes the wrapped sink.
                closed = true;
                try {
                    if (buffer.size > 0) sink.write(buffer, buffer.size);
                } finally {
                    sink.close();
                }
            }

            @Override public Timeout timeout() {
                return sink.timeout();
            }

            @Override public String toString() {
                return "buffer(" + sink + ")";
            }
        };
    }
}
