/*
 * Checks that a SegmentedByteString built over a Buffer spanning several segments behaves like a
 * ByteString of the same bytes. Both must compare equal in either direction and share a hash.
 * Copying out, single-byte and range reads, and writing to a stream or to another Buffer must all
 * give the same bytes. The second case builds the view after part of the buffer has been consumed,
 * so the view must begin at the buffer's read position.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

public class SegmentedByteStringTest {

    @Test
    public void answersAsTheByteStringOfItsSegments() throws Exception {
        byte[] bytes = DeflaterSinkTest.randomBytes(10000);
        Buffer buffer = DeflaterSinkTest.bufferOf(bytes);
        // 10000 random bytes must span more than one segment; otherwise the reads below would
        // never cross a segment boundary.
        assertNotSame(buffer.head, buffer.head.next);
        ByteString plain = new ByteString(bytes);

        SegmentedByteString segmented = new SegmentedByteString(buffer, bytes.length);

        assertEquals(plain, segmented);
        assertEquals(segmented, plain);
        assertEquals(plain.hashCode(), segmented.hashCode());
        assertArrayEquals(bytes, segmented.toByteArray());
        assertEquals(bytes[8192], segmented.getByte(8192));
        assertEquals(plain.substring(8000, 8400), segmented.substring(8000, 8400));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        segmented.write(out);
        assertArrayEquals(bytes, out.toByteArray());
        Buffer copy = new Buffer();
        // Writing into a fresh Buffer and wrapping that buffer again checks the Buffer write path
        // as well as the stream path.
        segmented.write(copy);
        assertEquals(plain, new SegmentedByteString(copy, bytes.length));

        byte[] changed = bytes.clone();
        // Changing one byte deep in the data must break equality, so equals compares contents and
        // not only length.
        changed[9000]++;
        assertNotEquals(segmented, new ByteString(changed));
    }

    @Test
    public void startsAtTheBuffersFirstUnreadByte() {
        byte[] bytes = DeflaterSinkTest.randomBytes(9000);
        Buffer buffer = DeflaterSinkTest.bufferOf(bytes);
        buffer.skip(3);

        SegmentedByteString segmented = new SegmentedByteString(buffer, bytes.length - 3);

        assertEquals(new ByteString(bytes).substring(3), segmented);
        // After skipping 3 bytes, position 8192 of the view maps to 8192 + 3 = 8195 of the source
        // array.
        assertEquals(bytes[8195], segmented.getByte(8192));
    }
}
