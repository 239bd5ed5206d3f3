/*
 * Wraps the segments of a Buffer as an immutable byte string without copying their bytes: the
 * constructor records each segment's array in segments and fills directory, whose first half holds
 * each segment's running end offset in this string and whose second half holds where that
 * segment's bytes start in its array. getByte, rangeEquals, hashCode and both write methods walk
 * these arrays directly, and segmentIndex maps a position to its segment by binary search. Most
 * other operations first copy everything into a contiguous ByteString through toByteString and
 * delegate to it. The constructor marks every wrapped segment shared.
 */
package app.bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

import strings.StringDecoder;

/**
 * An immutable byte string composed of segmented byte arrays.
 */
final class SegmentedByteString extends ByteString {
	  /**
	   * The byte arrays of the wrapped segments, in order; they are not copied, so these bytes
	   * must not change afterwards.
	   */
	  final transient byte[][] segments;
	  /**
	   * Holds two halves of segments.length each. Example: a 3-byte segment (pos 0) then a 5-byte
	   * segment (pos 2), with byteCount 6, gives [3, 6, 0, 2].
	   */
	  final transient int[] directory;

	  SegmentedByteString(Buffer buffer, int byteCount) {
	    // Passes no contiguous array, so internalArray and the delegating methods must build one
	    // on demand.
	    super(null);

	    // byteCount must fit within buffer.size, or both walks below could run off the segment
	    // list.
	    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

	    // Walk through the buffer to count how many segments we'll need.
	    int offset = 0;
	    int segmentCount = 0;
	    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
	      if (s.limit == s.pos) {
	        // An empty segment before byteCount is reached would leave a directory entry that
	        // covers no bytes.
	        throw new AssertionError(StringDecoder.decode(new byte[]{},"")); // Empty prefix segment!
	      }
	      offset += s.limit - s.pos;
	      segmentCount++;
	    }

	    // Walk through the buffer again to assign segments and build the directory.
	    this.segments = new byte[segmentCount][];
	    // Two ints per segment: end offsets in the first half, start positions in the second.
	    this.directory = new int[segmentCount * 2];
	    offset = 0;
	    segmentCount = 0;
	    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
	      segments[segmentCount] = s.data;
	      offset += s.limit - s.pos;
	      // Clamps the last segment so that only byteCount bytes are covered, even when that
	      // segment holds more.
	      if (offset > byteCount) offset = byteCount;
	      directory[segmentCount] = offset;
	      directory[segments.length + segmentCount] = s.pos;
	      // Marks the segment shared so the buffer will not write into the array this string now
	      // reads.
	      s.shared = true;
	      segmentCount++;
	    }
	  }

	  private int segmentIndex(int pos) {
	    // Searches for pos + 1 among the end offsets, so the segment whose end is the first one
	    // above pos is returned. With [3, 6]: pos 2 finds 3 at index 0; pos 4 searches for 5,
	    // misses, and ~i gives insertion point 1.
	    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
	    return i >= 0 ? i : ~i;
	  }

	  // Copies this into a contiguous ByteString.
	  private ByteString toByteString() {
	    // Allocates and copies the full content on every call, so each method that delegates here
	    // costs time and memory in proportion to size().
	    return new ByteString(toByteArray());
	  }

	  @Override public String string(Charset charset) {
	    return toByteString().string(charset);
	  }

	  /**
	   * Serialization hook: the segment fields are transient, so a contiguous ByteString is
	   * written in place of this object.
	   */
	  private Object writeReplace() {
	    return toByteString();
	  }

	  @Override public String utf8() {
	    return toByteString().utf8();
	  }

	  @Override public String base64() {
	    return toByteString().base64();
	  }

	  @Override public String hex() {
	    return toByteString().hex();
	  }

	  @Override public String base64Url() {
	    return toByteString().base64Url();
	  }

	  @Override public ByteString md5() {
	    return toByteString().md5();
	  }

	  @Override public ByteString sha1() {
	    return toByteString().sha1();
	  }

	  @Override public ByteString hmacSha1(ByteString other) {
	    return toByteString().hmacSha1(other);
	  }

	  @Override public ByteString substring(int beginIndex) {
	    return toByteString().substring(beginIndex);
	  }

	  @Override public ByteString substring(int beginIndex, int endIndex) {
	    return toByteString().substring(beginIndex, endIndex);
	  }

	  @Override public ByteString sha256() {
	    return toByteString().sha256();
	  }

	  @Override public ByteString toAsciiLowercase() {
	    return toByteString().toAsciiLowercase();
	  }

	  @Override public ByteString toAsciiUppercase() {
	    return toByteString().toAsciiUppercase();
	  }

	  @Override public ByteString hmacSha256(ByteString other) {
	    return toByteString().hmacSha256(other);
	  }

	  @Override public byte getByte(int pos) {
	    // The last end offset is the total size, so any pos outside [0, size) is rejected before
	    // the lookup.
	    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
	    int segment = segmentIndex(pos);
	    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
	    int segmentPos = directory[segments.length + segment];
	    // Continuing the example, getByte(4) finds segment 1, segmentOffset 3, start 2, and reads
	    // segments[1][3].
	    return segments[segment][pos - segmentOffset + segmentPos];
	  }

	  @Override public int size() {
	    return directory[segments.length - 1];
	  }

	  @Override public ByteBuffer asByteBuffer() {
	    // Wraps a fresh copy read-only, so the buffer does not expose the shared segment arrays.
	    return ByteBuffer.wrap(toByteArray()).asReadOnlyBuffer();
	  }

	  @Override public byte[] toByteArray() {
	    byte[] result = new byte[directory[segments.length - 1]];
	    int previousOffset = 0;
	    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
	      int offset = directory[segments.length + s]; // Offset in 'segments'.
	      int nextOffset = directory[s]; // Offset in 'result'.
	      int segmentSize = nextOffset - previousOffset;
	      // Each segment's length is its end offset minus the previous end offset.
	      System.arraycopy(segments[s], offset, result, previousOffset, segmentSize);
	      previousOffset = nextOffset;
	    }
	    return result;
	  }

	  @Override public int indexOf(byte[] other, int fromIndex) {
	    return toByteString().indexOf(other, fromIndex);
	  }

	  @Override public int lastIndexOf(byte[] other, int fromIndex) {
	    return toByteString().lastIndexOf(other, fromIndex);
	  }

	  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
	    if (offset < 0
	        || offset > size() - byteCount
	        || otherOffset < 0
	        || otherOffset > other.length - byteCount) {
	      return false;
	    }
	    int s = segmentIndex(offset);
	    for (int pos = offset, otherPos = otherOffset, remaining = byteCount; remaining > 0; s++) {
	      int segmentOffset = s == 0 ? 0 : directory[s - 1];
	      // This simplifies to directory[s] - pos, the bytes left in segment s from pos onward,
	      // capped by what remains to compare.
	      int segmentSize = Math.min(remaining, directory[s] - segmentOffset + segmentOffset - pos);
	      int segmentPos = directory[segments.length + s];
	      if (!Util.arrayRangeEquals(
	          segments[s], pos - segmentOffset + segmentPos, other, otherPos, segmentSize)) {
	        return false;
	      }
	      pos += segmentSize;
	      otherPos += segmentSize;
	      remaining -= segmentSize;
	    }
	    return true;
	  }

	  @Override public boolean rangeEquals(
	      int offset, ByteString other, int otherOffset, int byteCount) {
	    // Only this string's range is checked here; bounds on other are left to other.rangeEquals.
	    if (offset < 0 || offset > size() - byteCount) {
	      return false;
	    }
	    int s = segmentIndex(offset);
	    for (int pos = offset, otherPos = otherOffset, remaining = byteCount; remaining > 0; s++) {
	      int segmentOffset = s == 0 ? 0 : directory[s - 1];
	      int segmentSize = Math.min(remaining, directory[s] - segmentOffset + segmentOffset - pos);
	      int segmentPos = directory[segments.length + s];
	      // Compares piece by piece, handing each piece of this string's array to
	      // other.rangeEquals.
	      if (!other.rangeEquals(otherPos, segments[s], pos - segmentOffset + segmentPos, segmentSize)) {
	        return false;
	      }
	      pos += segmentSize;
	      otherPos += segmentSize;
	      remaining -= segmentSize;
	    }
	    return true;
	  }

	  @Override public boolean equals(Object o) {
	    if (o == this) {
	      return true;
	    }
	    if (o instanceof ByteString) {
	      ByteString that = (ByteString) o;
	      return that.size() == size()
	          && rangeEquals(0, that, 0, size());
	    }
	    return false;
	  }

	  @Override public int hashCode() {
	    int result = hashCode;
	    // Zero marks the cache as empty, so a content whose hash is 0 is recomputed on every call.
	    if (result != 0) return result;

	    result = 1;
	    int previousOffset = 0;
	    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
	      byte[] segment = segments[s];
	      int offset = directory[segments.length + s]; // Offset in 'segments'.
	      int nextOffset = directory[s]; // Offset in 'result'.
	      int segmentSize = nextOffset - previousOffset;
	      for (int segmentPos = offset, last = offset + segmentSize;
	           segmentPos < last;
	           segmentPos++) {
	        // Folds each byte in order across all segments with result = 31 * result + byte,
	        // starting from 1, without copying.
	        result = 31 * result + segment[segmentPos];
	      }
	      previousOffset = nextOffset;
	    }
	    return hashCode = result;
	  }

	  @Override public String toString() {
	    return toByteString().toString();
	  }

	  @Override
	  byte[] internalArray() {
	    return toByteArray();
	  }

	  @Override void write(Buffer buffer) {
	    int previousOffset = 0;
	    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
	      int offset = directory[segments.length + s]; // Offset in 'segments'.
	      int nextOffset = directory[s]; // Offset in 'result'.
	      int segmentSize = nextOffset - previousOffset;
	      Segment segment = new Segment(segments[s], offset, offset + segmentSize,
	          true /* shared */, false /* owner */);
	      if (buffer.head == null) {
	        // An empty buffer gets a one-element circular list; otherwise each segment is pushed
	        // after the current tail.
	        buffer.head = segment.prev = segment.next = segment;
	      } else {
	        buffer.head.prev.push(segment);
	      }
	      previousOffset = nextOffset;
	    }
	    buffer.size += previousOffset;
	  }

	  @Override public void write(OutputStream out) throws IOException {
	    // Rejects a null stream up front, before anything is written.
	    if (out == null) throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},""));
	    int previousOffset = 0;
	    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
	      int offset = directory[segments.length + s]; // Offset in 'segments'.
	      int nextOffset = directory[s]; // Offset in 'result'.
	      // Writes each segment's slice straight from its array, with no contiguous copy.
	      out.write(segments[s], offset, nextOffset - previousOffset);
	      previousOffset = nextOffset;
	    }
	  }
	}
