/*
 * Reads hex digit pairs out of byte arrays.
 */
package PelbeVik;

/**
 * Reads hex digits out of byte arrays.
 */
class HexCodec {
    /**
     * The two hex digits at pos as one byte value, 0 to 255.
     */
    static int parseByte(byte[] bytes, int pos) {
        // Character.digit takes either letter case; pos + 1 must lie within the array, else
        // ArrayIndexOutOfBoundsException. E.g. '7','F' give 7 << 4 | 15 = 127.
        int high = Character.digit(bytes[pos], 16);
        int low = Character.digit(bytes[pos + 1], 16);
        if (high < 0 || low < 0) {
            throw new NumberFormatException("Not a hex byte at " + pos);
        }
        return (high << 4) | low;
    }
}
