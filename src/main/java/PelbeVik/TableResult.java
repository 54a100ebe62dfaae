/*
 * Holds what a statement returns: column names with their rows for a query, or an update count
 * otherwise. valueAt reads a row by column position.
 */
package PelbeVik;

import java.util.List;

/**
 * What a statement answers: column names and rows, or an update count (-1 for a query).
 */
public class TableResult {
	protected String[] columnNames;
	protected List<QueryParams> rows;
	protected int updateCount = -1;

	public TableResult(String[] columnNames, List<QueryParams> rows) {
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public List<QueryParams> getRows() {
		return rows;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	/** The value of column i (from 0) in row; a name that repeats reads its own value, the n-th one set under it. */
	public static String valueAt(String[] columnNames, QueryParams row, int i) {
		// Example: names {A, B, a} with i=2 give nth=1, because matching ignores case, so the
		// second value stored under "a" is read, or null when the row holds only one.
		int nth = 0;
		for (int j = 0; j < i; j++) {
			if (columnNames[j].equalsIgnoreCase(columnNames[i])) nth++;
		}
		return nth < row.count(columnNames[i]) ? row.getAt(columnNames[i], nth) : null;
	}
}
