/*
 * Static wrappers that hand int and long byte conversions straight to ByteUtil; none parses
 * varints itself, and each Alt method calls the same ByteUtil method as its counterpart.
 * MessageDecoder uses decodeInt32 on the four raw bytes from readRawInt.
 */
package app.protocol.codec;

import util.ByteUtil;

public class VarintCodec {

    public static byte[] encodeInt32(int src) {
        return ByteUtil.intToBytes(src);
    }

    public static byte[] encodeLong(long src) {
        return ByteUtil.longToBytes(src);
    }

    public static int decodeInt32(byte[] decoded) {
        return ByteUtil.bytesToInt(decoded);
    }

    public static long decodeLong(byte[] decoded) {
        return ByteUtil.bytesToLong(decoded);
    }

    public static byte[] encodeInt(int src) {
        return ByteUtil.intToBytes(src);
    }

    public static byte[] encodeLongAlt(long src) {
        return ByteUtil.longToBytes(src);
    }

    public static int decodeInt32Alt(byte[] decoded) {
        return ByteUtil.bytesToInt(decoded);
    }

    public static long decodeLongAlt(byte[] decoded) {
        return ByteUtil.bytesToLong(decoded);
    }

}
