/*
 * Holds a growable byte buffer for writing and reading frame fields. Writes append at count, reads
 * advance position, and both share the one array. Fixed-size numbers go through writeNumber and
 * readNumber, most significant byte first.
 */
package PelbeVik;

import java.util.Arrays;

/**
 * Byte buffer for frames: writes append at the end, reads take bytes from a separate position.
 * Integers are big-endian; writeVarInt uses the QUIC variable-length form (1, 2, 4 or 8 bytes,
 * the top two bits of the first byte giving the size).
 */
class MessageWriter {
	private byte[] data = new byte[64];
	private int count = 0;
	private int position = 0;

	public void writeByte(int b) {
		if (count == data.length) {
			// Doubling keeps appends amortised constant.
			data = Arrays.copyOf(data, data.length * 2);
		}
		data[count++] = (byte) b;
	}

	public void writeBytes(byte[] bytes) {
		for (byte b : bytes) {
			writeByte(b);
		}
	}

	private void writeNumber(long value, int size) {
		for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
			// The casts keep only the low eight bits of each shifted value.
			writeByte((int) (value >>> shift));
		}
	}

	public void writeInt(int value) {
		writeNumber(value, 4);
	}

	public void writeLong(long value) {
		writeNumber(value, 8);
	}

	public void writeVarInt(long value) {
		// The form has at most 62 value bits, so negative and larger values are rejected.
		if (value < 0 || value >= (1L << 62)) {
			throw new IllegalArgumentException("Value out of range: " + value);
		}
		if (value < (1 << 6)) {
			writeNumber(value, 1);
		} else if (value < (1 << 14)) {
			// The high bits give the length; for example 300 becomes 0x412C and is written as 0x41
			// 0x2C.
			writeNumber(value | 0x4000L, 2);
		} else if (value < (1L << 30)) {
			writeNumber(value | 0x80000000L, 4);
		} else {
			writeNumber(value | 0xC000000000000000L, 8);
		}
	}

	public void writeVarBytes(byte[] bytes) {
		writeVarInt(bytes.length);
		writeBytes(bytes);
	}

	public byte readByte() {
		if (position >= count) {
			throw new IndexOutOfBoundsException("No more data.");
		}
		return data[position++];
	}

	public byte[] readBytes(int length) {
		if (length < 0 || position + length > count) {
			throw new IndexOutOfBoundsException("No more data.");
		}
		byte[] result = Arrays.copyOfRange(data, position, position + length);
		position += length;
		return result;
	}

	private long readNumber(int size) {
		long value = 0;
		for (int i = 0; i < size; i++) {
			value = (value << 8) | (readByte() & 0xFF);
		}
		return value;
	}

	public long readLong() {
		return readNumber(8);
	}

	public long readVarInt() {
		int first = readByte() & 0xFF;
		// The top two bits choose 1, 2, 4 or 8 bytes; for 0x41 this is 1 << 1 = 2.
		int size = 1 << (first >> 6);
		// The length bits are masked off, so reading 0x41 0x2C gives 0x01, then (1 << 8) | 0x2C =
		// 300.
		long value = first & 0x3F;
		for (int i = 1; i < size; i++) {
			value = (value << 8) | (readByte() & 0xFF);
		}
		return value;
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(data, count);
	}
}
