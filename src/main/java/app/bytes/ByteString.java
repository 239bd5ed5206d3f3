/*
 * Wraps a byte array in an immutable value that can be turned into text, hex or Base64, hashed,
 * HMAC-signed, case-shifted for ASCII, sliced, searched and compared. Each operation that makes
 * new bytes returns a new ByteString over a fresh array, and toByteArray hands out a copy, while
 * internalArray and the package constructor share the array as it is. write(Buffer) appends the
 * bytes to a segmented Buffer, filling the tail segment before taking new ones.
 */
package app.bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** An immutable sequence of bytes. */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /**
     * Caches Arrays.hashCode(data); 0 means not yet computed, so data whose hash is 0 is hashed
     * again on each call.
     */
    transient int hashCode;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String string(Charset charset) {
        return new String(data, charset);
    }

    public String utf8() {
        return string(StandardCharsets.UTF_8);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String hex() {
        // Two hex digits per byte, high nibble first; the mask after the signed shift drops the
        // sign bits, so byte 0xA7 (-89) gives (-89 >> 4) & 0xf = 10 and -89 & 0xf = 7, written
        // "a7".
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public String base64Url() {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    public ByteString md5() {
        return digest("MD5");
    }

    public ByteString sha1() {
        return digest("SHA-1");
    }

    public ByteString sha256() {
        return digest("SHA-256");
    }

    public ByteString toAsciiLowercase() {
        return shiftCase('A', 'Z', 'a' - 'A');
    }

    public ByteString toAsciiUppercase() {
        return shiftCase('a', 'z', 'A' - 'a');
    }

    public ByteString hmacSha1(ByteString key) {
        return hmac("HmacSHA1", key);
    }

    public ByteString hmacSha256(ByteString key) {
        return hmac("HmacSHA256", key);
    }

    private ByteString digest(String algorithm) {
        try {
            return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
        } catch (GeneralSecurityException e) {
            // A missing digest algorithm is treated as impossible, so no checked exception reaches
            // callers.
            throw new AssertionError(e);
        }
    }

    private ByteString hmac(String algorithm, ByteString key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.toByteArray(), algorithm));
            return new ByteString(mac.doFinal(data));
        } catch (GeneralSecurityException e) {
            // A key that Mac.init rejects comes out as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    private ByteString shiftCase(char from, char to, int shift) {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            // Bytes compare as signed values, so bytes 0x80 and above are negative and never
            // shifted; when lowercasing, 'Q' (81) plus 32 becomes 'q' (113).
            if (result[i] >= from && result[i] <= to) result[i] += shift;
        }
        return new ByteString(result);
    }

    public ByteString substring(int beginIndex) {
        return substring(beginIndex, data.length);
    }

    public ByteString substring(int beginIndex, int endIndex) {
        // endIndex is exclusive, so substring(2, 5) of 8 bytes returns the 3 bytes at 2, 3 and 4,
        // and equal indexes give an empty result.
        if (beginIndex < 0 || endIndex > data.length || beginIndex > endIndex) {
            throw new IllegalArgumentException("[" + beginIndex + ", " + endIndex + ") of " + data.length);
        }
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public ByteBuffer asByteBuffer() {
        return ByteBuffer.wrap(data).asReadOnlyBuffer();
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** The array itself, not a copy. */
    byte[] internalArray() {
        return data;
    }

    public int indexOf(byte[] other, int fromIndex) {
        // A negative fromIndex starts at 0; the last start tried is size minus the needle's
        // length, so a longer needle runs no pass and returns -1.
        for (int i = Math.max(fromIndex, 0), last = data.length - other.length; i <= last; i++) {
            if (Util.arrayRangeEquals(data, i, other, 0, other.length)) return i;
        }
        return -1;
    }

    public int lastIndexOf(byte[] other, int fromIndex) {
        // Searches backwards from fromIndex, capped so the needle still fits; a needle longer than
        // the data makes the start negative and returns -1.
        for (int i = Math.min(fromIndex, data.length - other.length); i >= 0; i--) {
            if (Util.arrayRangeEquals(data, i, other, 0, other.length)) return i;
        }
        return -1;
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds use subtraction instead of offset + byteCount so large values cannot overflow;
        // with 10 bytes, offset 7 and byteCount 4 fails because 7 > 10 - 4.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps roles so that other's bounds checks and comparison do the work.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    /** Appends these bytes to {@code buffer}. */
    void write(Buffer buffer) {
        for (int offset = 0; offset < data.length; ) {
            // Asking for 1 byte guarantees room in the tail returned, so each pass copies at least
            // one byte; 10000 bytes into an empty buffer fill one segment with 8192 and the next
            // with 1808.
            Segment tail = buffer.writableSegment(1);
            int toCopy = Math.min(data.length - offset, Segment.SIZE - tail.limit);
            System.arraycopy(data, offset, tail.data, tail.limit, toCopy);
            tail.limit += toCopy;
            offset += toCopy;
        }
        // The buffer's size is raised once, after every segment is filled.
        buffer.size += data.length;
    }

    public void write(OutputStream out) throws IOException {
        out.write(data);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ByteString)) return false;
        ByteString that = (ByteString) o;
        return that.size() == data.length && that.rangeEquals(0, data, 0, data.length);
    }

    @Override public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = Arrays.hashCode(data));
    }

    @Override public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
