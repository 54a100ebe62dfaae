/*
 * Parses an integer, falling back to 0.
 */
package PelbeVik;

public class IntParser {
	/** The integer in text, or 0 when the text is empty or not a number. */
	public static int parse(String text) {
		return StringUtils.toInt(text, 0);
	}
}
