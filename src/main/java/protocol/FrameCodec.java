/*
 * Frames bodies as packages and splits them back. The length field holds at most 16,777,215 bytes,
 * and the string helpers convert bodies to and from UTF-8.
 */
package protocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Pomelo packages: a type byte (1 handshake, 2 handshake ack, 3 heartbeat, 4 data, 5 kick),
 * the body length in three bytes, big-endian, then the body.
 */
public class FrameCodec {

    public static class Frame {
        private final int type;
        private final byte[] body;

        Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public int getType() {
            return type;
        }

        public byte[] getBody() {
            return body;
        }
    }

    public static byte[] encode(int type, byte[] body) {
        // A null body encodes as the four-byte header alone, with a length of zero.
        int length = body == null ? 0 : body.length;
        byte[] frame = new byte[4 + length];
        frame[0] = (byte) type;
        // Example: a 300-byte body gives the length bytes 0x00, 0x01, 0x2C.
        frame[1] = (byte) (length >> 16);
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        if (body != null) {
            System.arraycopy(body, 0, frame, 4, length);
        }
        return frame;
    }

    public static Frame decode(byte[] frame) {
        // Masking with 0xFF undoes sign extension, and bytes after the declared length are
        // dropped; a frame shorter than four bytes throws.
        int length = (frame[1] & 0xFF) << 16 | (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
        return new Frame(frame[0], Arrays.copyOfRange(frame, 4, 4 + length));
    }

    public static byte[] strEncode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String strDecode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
