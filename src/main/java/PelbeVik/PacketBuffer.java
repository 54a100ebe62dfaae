/*
 * Implements a growable byte buffer whose writes append at count and whose reads advance a
 * separate position. Values are big-endian. Random access through getByte and setByte ignores both
 * count and position.
 */
package PelbeVik;

import java.util.Arrays;

/**
 * Growable byte buffer. Writes append at the end; reads move a separate read position.
 */
public class PacketBuffer {
    private byte[] data;
    private int position = 0;
    public int count = 0;

    public PacketBuffer() {
        this.data = new byte[64];
    }

    public PacketBuffer(byte[] bytes) {
        // The array is cloned, so later changes to the caller's array do not show through.
        this.data = bytes.clone();
        this.count = bytes.length;
    }

    private void ensure(int extra) {
        if (count + extra > data.length) {
            // Growth reaches at least the needed size; for example, with 64 bytes, count 60 and
            // 100 more, the new length is max(128, 160) = 160.
            data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
        }
    }

    public void appendByte(byte b) {
        ensure(1);
        data[count++] = b;
    }

    public void putByte(int b) {
        appendByte((byte) b);
    }

    public void putShort(int value) {
        appendByte((byte) (value >> 8));
        // The cast keeps the low byte, so only the low 16 bits of value are written.
        appendByte((byte) value);
    }

    public void putRange(byte[] bytes, int offset, int length) {
        ensure(length);
        System.arraycopy(bytes, offset, data, count, length);
        count += length;
    }

    public void putBytes(byte[] bytes) {
        putRange(bytes, 0, bytes.length);
    }

    public byte getByte(int index) {
        return data[index];
    }

    public void setByte(int index, byte b) {
        data[index] = b;
    }

    public byte[] copyRange(int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public void clear() {
        // The array is kept for reuse; old bytes stay but lie past count.
        count = 0;
        position = 0;
    }

    public void seek(int pos) {
        // The position is not checked here; the next read fails if it lies beyond count.
        position = pos;
    }

    public byte readByte() {
        if (position >= count) {
            throw new IndexOutOfBoundsException("Read past the end of the packet.");
        }
        return data[position++];
    }

    public short readShort() {
        // The high byte is read first, and the result is signed, so 0xFF 0xFE gives -2.
        return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
    }

    public byte[] readBytes(int length) {
        if (length < 0 || position + length > count) {
            throw new IndexOutOfBoundsException("Read past the end of the packet.");
        }
        byte[] result = copyRange(position, length);
        position += length;
        return result;
    }

    public int size() {
        return count;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }
}
