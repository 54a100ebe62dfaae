/*
 * Converts between strings and UTF-8 bytes with the standard charset, so there is no encoding name
 * to fail on; getBytes is the same as encode, and malformed bytes decode to replacement characters
 * instead of throwing.
 */
package PelbeVik;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 conversion between strings and bytes.
 */
public class StringCodec {
    public static byte[] encode(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String s) {
        return encode(s);
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * offset and length must lie within bytes, or an IndexOutOfBoundsException follows.
     */
    public static String decodeRange(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }
}
