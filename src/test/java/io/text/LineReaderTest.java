/*
 * Checks that LineReader splits an in-memory US-ASCII stream into lines, and how it behaves at the
 * end of input, on lines longer than its buffer, on an unsupported charset and after close. Each
 * test builds its reader through one helper that sets the buffer capacity for that case.
 */
package io.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LineReaderTest {

    /**
     * Encodes the text as US-ASCII and wraps it with the given buffer capacity: 8192 holds every
     * input whole, while 3 forces lines across several refills.
     */
    private static LineReader reader(String text, int capacity) {
        return new LineReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)), capacity,
                StandardCharsets.US_ASCII);
    }

    @Test
    public void readsLfAndCrlfLinesThenEof() throws IOException {
        LineReader reader = reader("one\ntwo\r\n\r\nthree\n", 8192);

        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertEquals("", reader.readLine());
        assertEquals("three", reader.readLine());
        assertThrows(EOFException.class, reader::readLine);
        // The stream ended right after a terminator, so isEof is still false even though readLine
        // has already thrown.
        assertFalse(reader.isEof());
    }

    @Test
    public void unterminatedLastLineEndsInEof() throws IOException {
        LineReader reader = reader("one\nlast", 8192);

        assertEquals("one", reader.readLine());
        // The unterminated "last" is never returned as a line: the read throws EOFException and
        // only then does isEof turn true.
        assertThrows(EOFException.class, reader::readLine);
        assertTrue(reader.isEof());
    }

    @Test
    public void joinsLinesLongerThanTheBuffer() throws IOException {
        // With capacity 3 the bytes arrive as "abc", "de\r" and "\nhi", so "abcde" must be joined
        // across refills and the CR-LF pair is split between two of them.
        LineReader reader = reader("abcde\r\nhi\n", 3);

        assertEquals("abcde", reader.readLine());
        assertEquals("hi", reader.readLine());
    }

    @Test
    public void refusesOtherCharsetsAndReadsNothingAfterClose() throws IOException {
        assertThrows(IllegalArgumentException.class,
                () -> new LineReader(new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_16));
        LineReader reader = reader("one\n", 8192);
        reader.close();
        // A whole line is still buffered in the stream, yet readLine after close throws
        // IOException.
        assertThrows(IOException.class, reader::readLine);
    }
}
