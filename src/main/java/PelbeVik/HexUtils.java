/*
 * Turns bytes into lower-case hex, two digits per byte.
 */
package PelbeVik;

/**
 * Hex text of byte arrays.
 */
public class HexUtils {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0x0F undoes sign extension, so byte -1 gives "ff".
			sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
		}
		return sb.toString();
	}
}
