/*
 * Collects bytes, appended as ranges or as UTF-8 text, in an array that grows as needed;
 * toByteArray returns a copy trimmed to the bytes written.
 */
package PelbeVik;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Growable byte array.
 */
class ByteBuilder {
    private byte[] data;
    private int count = 0;

    ByteBuilder(int capacity) {
        // Never smaller than 16, so even a capacity of 0 gives a usable array.
        data = new byte[Math.max(capacity, 16)];
    }

    /** Appends bytes[start] up to, not including, bytes[end]. */
    void appendRange(byte[] bytes, int start, int end) {
        int n = end - start;
        if (count + n > data.length) {
            // Doubles, or grows straight to the size needed when doubling is not enough; e.g. 16
            // bytes holding 10 plus 40 more grows to 50.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + n));
        }
        System.arraycopy(bytes, start, data, count, n);
        count += n;
    }

    void append(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        appendRange(bytes, 0, bytes.length);
    }

    int length() {
        return count;
    }

    byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }
}
