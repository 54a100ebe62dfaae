/*
 * Parses an A1-style cell or range into a start and end column and row, lets callers move the
 * rows, and writes the range back out as text. The constructor splits on one colon and hands each
 * side to parseCell. toA1 rebuilds the text from whichever parts are present, and the static
 * columnName and columnIndex convert between letters and 0-based indexes.
 */
package PelbeVik;

/**
 * An A1 range such as "A1:C9", "A2:C10", "A1:50" (to row 50, any column), "A1:ZZZ" (any row) or "B3".
 * Rows are 1-based (0 = not given); columns are 0-based (-1 = not given).
 */
public class A1Range {
	private int startColumn = -1;
	private int startRow;
	private int endColumn = -1;
	private int endRow;

	public A1Range(String text) throws DriverException {
		// The -1 limit keeps an empty side, so "A1:" gives two parts and then fails in parseCell.
		// Null becomes no parts and fails the check below, and "A1:B2:C3" fails for having three
		// parts.
		String[] parts = text == null ? new String[0] : text.trim().split(":", -1);
		if (parts.length < 1 || parts.length > 2 || parts[0].length() == 0) {
			throw new DriverException("500", "Invalid A1 range: " + text);
		}
		int[] start = parseCell(parts[0], text);
		startColumn = start[0];
		startRow = start[1];
		if (parts.length == 2) {
			int[] end = parseCell(parts[1], text);
			endColumn = end[0];
			endRow = end[1];
		}
	}

	/** Column letters then row digits, either may be missing but not both. */
	private static int[] parseCell(String cell, String text) throws DriverException {
		int i = 0;
		while (i < cell.length() && Character.isLetter(cell.charAt(i))) i++;
		String letters = cell.substring(0, i);
		String digits = cell.substring(i);
		if (cell.length() == 0 || (digits.length() > 0 && !digits.matches("[0-9]+"))
				|| (letters.length() > 0 && columnIndex(letters) < 0)) {
			throw new DriverException("500", "Invalid A1 range: " + text);
		}
		return new int[] { letters.length() == 0 ? -1 : columnIndex(letters),
				digits.length() == 0 ? 0 : Integer.parseInt(digits) };
	}

	/** The 1-based number of the start column (A = 1). */
	public int getColumnIndex() {
		return startColumn + 1;
	}

	public int getStart() {
		return startRow;
	}

	/** The end row, 0 when the range is open downwards. */
	public int getEnd() {
		return endRow;
	}

	public void setStart(int row) {
		startRow = row;
	}

	public void setEnd(int row) {
		// Negative rows are clamped to 0, which toA1 then treats as an open end.
		endRow = Math.max(row, 0);
	}

	public void setEndRow(int row) {
		setEnd(row);
	}

	public String toA1() {
		String text = (startColumn >= 0 ? columnName(startColumn) : "") + (startRow > 0 ? startRow + "" : "");
		if (endColumn >= 0 || endRow > 0) {
			text += ":" + (endColumn >= 0 ? columnName(endColumn) : "") + (endRow > 0 ? endRow + "" : "");
		}
		return text;
	}

	/** 0 -> "A", 25 -> "Z", 26 -> "AA". */
	public static String columnName(int index) {
		StringBuilder sb = new StringBuilder();
		// Bijective base 26 with no zero digit: index 27 starts at n = 28, writes 'B' and moves to
		// n = 1, then writes 'A', giving "AB".
		for (int n = index + 1; n > 0; n = (n - 1) / 26) {
			sb.insert(0, (char) ('A' + (n - 1) % 26));
		}
		return sb.toString();
	}

	/** "A" -> 0, "AA" -> 26 (case-insensitive); -1 when name is not only letters. */
	public static int columnIndex(String name) {
		if (name == null || name.length() == 0) return -1;
		int n = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = Character.toUpperCase(name.charAt(i));
			if (c < 'A' || c > 'Z') return -1;
			// "AB" becomes 1 * 26 + 2 = 28, and the final minus one gives 27.
			n = n * 26 + (c - 'A' + 1);
		}
		return n - 1;
	}
}
