/*
 * Static helpers for sheet tables: they detect a '#'-suffixed A1 range in a table name, give the
 * key column name, look up a column ignoring case, and build A1 column and row range text.
 */
package PelbeVik;

import java.util.List;

/**
 * Range and key-column helpers for sheet tables.
 */
public class RangeUtils {
	/** True when a "Sheet#A1:C9" table name carries a valid A1 range after its last '#'. */
	public static boolean isRange(ConnectionOptions connection, String tableName) {
		int hash = tableName == null ? -1 : tableName.lastIndexOf('#');
		// A name with no '#', or one that starts with '#', has no sheet part and so is not a
		// range.
		if (hash <= 0) return false;
		try {
			// Parsing is the test: A1Range throws DriverException for text it cannot read.
			new A1Range(tableName.substring(hash + 1));
			return true;
		} catch (DriverException e) {
			return false;
		}
	}

	public static boolean hasRange(ConnectionOptions connection, String tableName) {
		return isRange(connection, tableName);
	}

	/** The primaryKeyIdentifier property, "Id" by default. */
	public static String getKeyColumn(ConnectionOptions connection) {
		return StringUtils.defaultIfEmpty(connection == null ? null : connection.getProperty("primaryKeyIdentifier"), "Id");
	}

	public static boolean containsColumn(List<? extends Expression> columns, String name) {
		for (Expression column : columns) {
			if (StringUtils.equalsIgnoreCase(column.getName(), name)) return true;
		}
		return false;
	}

	/**
	 * The letter of the column after 0-based column n: callers pass a 0-based ordinal minus 1
	 * (SheetsRequestBuilder.buildFilter), so columnLetter(ordinal - 1) is that ordinal's column.
	 */
	public static String columnLetter(int n) {
		return A1Range.columnName(n + 1);
	}

	/**
	 * Row range text from 1-based rows: a start below 1 is row 1; an end of 0 or less leaves the
	 * range open downwards (its end is 0 until resolveRange sets the scan depth).
	 */
	public static String buildRange(boolean columnOriented, int startRow, int endRow) {
		// For example, startRow 0 with endRow 10 gives "A1:ZZZ10", and startRow 5 with endRow 0
		// gives "A5:ZZZ".
		return "A" + Math.max(startRow, 1) + ":ZZZ" + (endRow > 0 ? endRow + "" : "");
	}
}
