package app.bytes;

import java.io.IOException;
import java.util.zip.Deflater;

import okio.Timeout;

import strings.StringDecoder;

/**
 * A {@linkplain Sink sink} that uses DEFLATE to compress data
 * written to another sink.
 */
public final class DeflaterSink implements Sink {


	private final BufferedSink sink;
	private final Deflater deflater;
	private boolean closed;

	public DeflaterSink(Sink sink, Deflater deflater) {
		this(Okio.buffer(sink), deflater);
	}

	DeflaterSink(BufferedSink sink, Deflater deflater) {
		if (sink == null) throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},""));
		if (deflater == null) throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},""));
		this.sink = sink;
		this.deflater = deflater;
	}

	/**
	 * Compresses bytes from {@code source}.
	 */
	@Override public void write(Buffer source, long byteCount) throws IOException {
		Util.checkOffsetAndCount(source.size, 0, byteCount);

		while (byteCount > 0) {
			// Share bytes from the head segment of 'source' with the deflater.
			Segment head = source.head;
			int toDeflate = (int) Math.min(byteCount, head.limit - head.pos);
			deflater.setInput(head.data, head.pos, toDeflate);

			// Deflate those bytes into sink.
			deflate(false);

			// Mark those bytes as read.
			source.size -= toDeflate;
			head.pos += toDeflate;
			if (head.pos == head.limit) {
				source.head = head.pop();
				SegmentPool.recycle(head);
			}

			byteCount -= toDeflate;
		}
	}

	private void deflate(boolean syncFlush) throws IOException {
		Buffer buffer = sink.buffer();
		while (true) {
			Segment s = buffer.writableSegment(1);

			int deflated = syncFlush
					? deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit, Deflater.SYNC_FLUSH)
					: deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit);

			if (deflated > 0) {
				s.limit += deflated;
				buffer.size += deflated;
				sink.emitCompleteSegments();
			} else if (deflater.needsInput()) {
				if (s.pos == s.limit) {
					// We allocated a tail segment, but didn't end up needing it. Recycle!
					buffer.head = s.pop();
					SegmentPool.recycle(s);
				}
				return;
			}
		}
	}

	@Override public void flush() throws IOException {
		deflate(true);
		sink.flush();
	}

	/** Finishes the deflater and writes the remaining compressed data. */
	void finishDeflate() throws IOException {
		deflater.finish();
		deflate(false);
	}

	@Override public void close() throws IOException {
		if (closed) return;

		// Emit deflated data to the underlying sink. If this fails, we still need
		// to close the deflater and the sink; otherwise we risk leaking resources.
		Throwable thrown = null;
		try {
			finishDeflate();
		} catch (Throwable e) {
			thrown = e;
		}

		try {
			deflater.end();
		} catch (Throwable e) {
			if (thrown == null) thrown = e;
		}

		try {
			sink.close();
		} catch (Throwable e) {
			if (thrown == null) thrown = e;
		}
		closed = true;

		if (thrown != null) Util.sneakyRethrow(thrown);
	}

	@Override public Timeout timeout() {
		return sink.timeout();
	}

	@Override public String toString() {
		return StringDecoder.decode(new byte[]{},"") + sink + StringDecoder.decode(new byte[]{},"");
	}
}
