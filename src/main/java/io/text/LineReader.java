package io.text;

import strings.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines from an input stream.
 */
class LineReader implements Closeable {
    private static final byte CR = (byte) '\r';
    private static final byte LF = (byte) '\n';

    /*
     * Bytes are read into {@code buffer}; {@code pos} is the next unread byte and
     * {@code limit} the end of the valid data. The buffer is refilled when {@code pos >= limit}.
     */
    private final InputStream stream;
    private final Charset charset;
    private byte[] buffer;
    private int pos;

    /**
     * End of the valid data in the buffer; -1 once the end of the stream was hit while reading a line.
     */
    private int limit;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Reads new input data into the buffer.
     */
    private void fill() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }

    /**
     * Whether the end of the stream has been reached.
     */
    public boolean isEof() {
        return limit == -1;
    }

    /**
     * Closes this reader and the underlying {@link InputStream}.
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException for errors when reading the value
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException(StringDecoder.decode(new byte[]{}, ""));
            }

            // fill buffer if needed
            if (pos >= limit) {
                fill();
            }

            // search for new line
            for (int end = pos; end != limit; end++) {
                if (buffer[end] == LF) {
                    int newPos = (end != pos && buffer[end - 1] == CR) ? end - 1 : end;
                    String result = new String(buffer, pos, newPos - pos, charset.name());
                    pos = end + 1;
                    return result;
                }
            }

            // rare case - line is longer than buffer
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == CR) ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException cannotHappen) {
                        throw new AssertionError(cannotHappen);
                    }
                }
            };
            while (true) {
                out.write(buffer, pos, limit - pos);

                // stays -1 if fill() hits the end of the stream
                limit = -1;
                fill();

                for (int end = pos; end != limit; end++) {
                    if (buffer[end] == LF) {
                        if (end != pos) {
                            out.write(buffer, pos, end - pos);
                        }
                        pos = end + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
        }
        if (!charset.equals(Charsets.SUPPORTED)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
        }
        this.stream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }
}
