/*
 * Tests DeflaterSink, which compresses what is written from a Buffer into a wrapped Sink.
 * CollectingSink records the bytes that arrive, the flush count and whether the sink was closed.
 * The received bytes are inflated with java.util.zip.Inflater and compared with the input. A flush
 * must pass on every written byte as an unfinished deflate stream; close must finish that stream
 * and close the target, even if close is called twice.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import okio.Timeout;

public class DeflaterSinkTest {

    /** The sink that a DeflaterSink wraps: keeps the bytes that reach it. */
    static final class CollectingSink implements Sink {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        int flushes;
        boolean closed;

        @Override public void write(Buffer source, long byteCount) throws IOException {
            // Copies the first byteCount bytes of source into received, then skip consumes them,
            // so the writer sees all it passed as taken.
            new SegmentedByteString(source, (int) byteCount).write(received);
            source.skip(byteCount);
        }

        @Override public void flush() {
            flushes++;
        }

        @Override public Timeout timeout() {
            return new Timeout();
        }

        @Override public void close() {
            closed = true;
        }
    }

    static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size gives the same bytes on every run; random data barely compresses,
        // so the output stays close to the input size.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    static Buffer bufferOf(byte[] bytes) {
        Buffer buffer = new Buffer();
        new ByteString(bytes).write(buffer);
        return buffer;
    }

    private static byte[] inflate(byte[] deflated, Inflater inflater) throws DataFormatException {
        inflater.setInput(deflated);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(chunk);
            // A flushed but unfinished stream ends with the inflater needing input and producing
            // nothing; without this break the loop would never end.
            if (n == 0 && inflater.needsInput()) break;
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void flushPassesOnAllThatWasWrittenAndLeavesTheStreamOpen() throws Exception {
        byte[] input = randomBytes(20000);
        CollectingSink target = new CollectingSink();
        DeflaterSink sink = new DeflaterSink(target, new Deflater());
        Buffer source = bufferOf(input);

        sink.write(source, input.length);
        assertEquals(0, source.size);
        // 20000 random bytes deflate to more than 8192 bytes, so some output must already have
        // reached the target before the flush.
        assertTrue("complete segments go on before the flush", target.received.size() >= 8192);
        sink.flush();

        assertEquals(1, target.flushes);
        assertFalse(target.closed);
        Inflater inflater = new Inflater();
        assertArrayEquals(input, inflate(target.received.toByteArray(), inflater));
        // The stream has no end marker yet, so the inflater stays unfinished, showing that flush
        // did not finish the deflater.
        assertFalse(inflater.finished());
    }

    @Test
    public void closeFinishesTheStreamAndClosesTheSink() throws Exception {
        byte[] input = "hello hello hello hello".getBytes("US-ASCII");
        CollectingSink target = new CollectingSink();
        DeflaterSink sink = new DeflaterSink(target, new Deflater());
        sink.write(bufferOf(input), input.length);

        sink.close();
        // The second close must do nothing more: the target's flag is already set and no flush is
        // made.
        sink.close();

        assertTrue(target.closed);
        assertEquals(0, target.flushes);
        Inflater inflater = new Inflater();
        assertArrayEquals(input, inflate(target.received.toByteArray(), inflater));
        // The inflater reached the end marker, so close finished the deflate stream.
        assertTrue(inflater.finished());
    }
}
