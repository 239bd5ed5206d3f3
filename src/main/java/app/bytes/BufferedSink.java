package app.bytes;

import java.io.IOException;

/** A sink that keeps what is written in a buffer and passes it on to the sink it wraps. */
public interface BufferedSink extends Sink {
    /** The buffer that holds the bytes not yet passed on. */
    Buffer buffer();

    /** Passes on the buffer's complete segments, keeping the last one while it can still be filled. */
    void emitCompleteSegments() throws IOException;
}
