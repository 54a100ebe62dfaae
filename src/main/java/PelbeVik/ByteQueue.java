/*
 * Buffers received bytes in one array that grows by doubling; callers read ranges with copy and
 * drop consumed bytes with remove, which shifts the rest forward, so offsets are always relative
 * to the current front.
 */
package PelbeVik;

import java.util.Arrays;

/**
 * FIFO of received bytes: added at the end, taken off the front.
 */
public class ByteQueue {
    private byte[] data = new byte[256];
    private int count = 0;

    public void add(byte[] bytes) {
        if (count + bytes.length > data.length) {
            // Starts at 256 and grows to double, or to exactly the needed size when that is
            // larger.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + bytes.length));
        }
        System.arraycopy(bytes, 0, data, count, bytes.length);
        count += bytes.length;
    }

    public int size() {
        return count;
    }

    public byte[] copy(int offset, int length) {
        // The range must lie within the bytes held; a zero length at offset size() passes and
        // gives an empty array.
        if (offset < 0 || length < 0 || offset + length > count) {
            throw new IndexOutOfBoundsException("Range outside the queue.");
        }
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public byte[] toArray() {
        return Arrays.copyOf(data, count);
    }

    public void remove(int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > count) {
            throw new IndexOutOfBoundsException("Range outside the queue.");
        }
        // Moves the bytes after the range down over it, so each removal costs the size of the
        // tail; e.g. removing 4 from the front of 10 leaves the last 6 at offset 0.
        System.arraycopy(data, offset + length, data, offset, count - offset - length);
        count -= length;
    }
}
