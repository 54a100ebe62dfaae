/*
 * Row cursor over text rows built in memory by addRow, with columns taken from a ColumnSet and
 * extended by any new names the rows bring. Callers add rows, then call next before reading values
 * by ordinal; column lookup ignores case.
 */
package PelbeVik;

import java.util.ArrayList;

/**
 * The columns cursor of an insert: its columns are the table's (more may be added), its rows the
 * records being written, one text value per column.
 */
public class ColumnCursor extends RowCursor {
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String[]> rows = new ArrayList<String[]>();
	/**
	 * -1 so the first next moves to row 0; reading before next fails.
	 */
	private int position = -1;

	public ColumnCursor(ColumnSet columns) {
		for (int i = 0; columns != null && i < columns.size(); i++) {
			names.add(columns.get(i).getName());
		}
	}

	/** Adds a row: values[i] goes to the column named names[i], which is added when missing. */
	public void addRow(String[] columnNames, String[] values) {
		// New names go to the end, so earlier rows keep their ordinals; matching ignores case, so
		// "Name" and "NAME" share one column.
		for (String name : columnNames) {
			if (findColumn(name) < 0) {
				names.add(name);
			}
		}
		// Rows are sized to the columns known at the time; e.g. after addRow([a],[1]) then
		// addRow([a,b],[2,3]) the first row has length 1, which isNullAt and getString treat as
		// null in column b.
		String[] row = new String[names.size()];
		for (int i = 0; i < columnNames.length; i++) {
			// A name given twice keeps its last value.
			row[findColumn(columnNames[i])] = values[i];
		}
		rows.add(row);
	}

	@Override
	public boolean next() {
		return ++position < rows.size();
	}

	@Override
	public int findColumn(String name) {
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	@Override
	public int getColumnCount() {
		return names.size();
	}

	@Override
	public boolean isNullAt(int ordinal) {
		String[] row = rows.get(position);
		return ordinal >= row.length || row[ordinal] == null;
	}

	@Override
	public String getString(int ordinal) {
		String[] row = rows.get(position);
		return ordinal < row.length ? row[ordinal] : null;
	}
}
