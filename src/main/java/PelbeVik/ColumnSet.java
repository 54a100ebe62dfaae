/*
 * Ordered columns that stamp each added column with its position and find columns by name or
 * alias, ignoring case.
 */
package PelbeVik;

import java.util.Vector;

/**
 * The columns of a table in order; names are matched case-insensitively.
 */
public class ColumnSet {
	private final Vector<ColumnDef> columns = new Vector<ColumnDef>();

	/** Adds column and sets its index to its position here. */
	public void add(ColumnDef column) {
		// The index is the size before adding, matching the position get(int) uses; a ColumnDef
		// added to two sets keeps the later index.
		column.setIndex(columns.size());
		columns.add(column);
	}

	public ColumnDef get(int index) {
		return columns.get(index);
	}

	public ColumnDef get(String name) {
		int i = indexOf(name, null);
		return i < 0 ? null : columns.get(i);
	}

	/** Position of the column named name (or alias when given), -1 when none. */
	public int indexOf(String name, String alias) {
		for (int i = 0; i < columns.size(); i++) {
			String n = columns.get(i).getName();
			// The first match wins, so with duplicate names the later ones are never found.
			if (n.equalsIgnoreCase(name) || (alias != null && n.equalsIgnoreCase(alias))) return i;
		}
		return -1;
	}

	public boolean hasColumn(String name, String alias) {
		return indexOf(name, alias) >= 0;
	}

	public boolean contains(String name, String alias) {
		return hasColumn(name, alias);
	}

	public int size() {
		return columns.size();
	}

	public boolean isEmpty() {
		return columns.isEmpty();
	}
}
