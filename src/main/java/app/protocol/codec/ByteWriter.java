/*
 * Encodes values in protocol buffer wire format into a growing in-memory array that toByteArray
 * copies out.
 */
package app.protocol.codec;

import java.io.ByteArrayOutputStream;

/** Protocol buffer wire values: varints, zigzag varints, little-endian floats and doubles. */
public class ByteWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeUInt32(int value) {
        // Seven bits per byte, low bits first, with the high bit marking more to come; 300 becomes
        // 0xAC 0x02, and the unsigned shift makes negatives take five bytes.
        while ((value & ~0x7F) != 0) {
            out.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void writeSInt32(int value) {
        // Zigzag maps -1 to 1, 1 to 2 and -2 to 3, so small negatives stay short.
        writeUInt32(value << 1 ^ value >> 31);
    }

    public void writeTag(int tag) {
        writeUInt32(tag);
    }

    public void writeFloat(float value) {
        writeLittleEndian(Float.floatToIntBits(value), 4);
    }

    public void writeDouble(double value) {
        writeLittleEndian(Double.doubleToLongBits(value), 8);
    }

    public void writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeLittleEndian(long bits, int size) {
        for (int i = 0; i < size; i++) {
            // Low byte first; write keeps only the low 8 bits of each shifted value.
            out.write((int) (bits >> 8 * i));
        }
    }
}
