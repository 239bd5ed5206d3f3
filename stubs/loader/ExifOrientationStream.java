package loader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Part of the Glide replacement (see com.appsflyer.glide.Glide): the bytes of a JPEG image with an
 * EXIF orientation (1 to 8) written into its header, just after the start-of-image marker, so
 * that a decoder turns the image as the orientation says. Other bytes pass unchanged.
 */
public final class ExifOrientationStream extends FilterInputStream {
    private static final int SEGMENT_LENGTH = 34;

    private final int orientation;
    /** What goes out before the rest of the stream; null until the stream's first bytes are read. */
    private byte[] head;
    private int headPos;

    public ExifOrientationStream(InputStream in, int orientation) {
        super(in);
        this.orientation = orientation;
    }

    private void readHead() throws IOException {
        if (head != null) return;
        byte[] start = new byte[2];
        int read = 0;
        for (int n; read < 2 && (n = in.read(start, read, 2 - read)) != -1; ) read += n;
        boolean jpeg = read == 2 && start[0] == (byte) 0xFF && start[1] == (byte) 0xD8;
        if (!jpeg || orientation < 1 || orientation > 8) {
            head = Arrays.copyOf(start, read);
            return;
        }
        head = new byte[] {
                (byte) 0xFF, (byte) 0xD8, // start of image
                (byte) 0xFF, (byte) 0xE1, 0, SEGMENT_LENGTH, 'E', 'x', 'i', 'f', 0, 0, // APP1 Exif
                'M', 'M', 0, 42, 0, 0, 0, 8, // big-endian TIFF header, first directory at 8
                0, 1, // one entry:
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, // orientation, one short
                0, 0, 0, 0 // no next directory
        };
    }

    @Override
    public int read() throws IOException {
        readHead();
        return headPos < head.length ? head[headPos++] & 0xFF : super.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        readHead();
        if (headPos < head.length) {
            int n = Math.min(len, head.length - headPos);
            System.arraycopy(head, headPos, b, off, n);
            headPos += n;
            return n;
        }
        return super.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        readHead();
        if (headPos < head.length) {
            int skipped = (int) Math.min(n, head.length - headPos);
            headPos += skipped;
            return skipped;
        }
        return super.skip(n);
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
