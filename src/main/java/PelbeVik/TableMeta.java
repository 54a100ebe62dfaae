/*
 * Read-only view of a ColumnSet: counts, names, positions and definitions all pass straight
 * through to it, so column indexes follow the set's own order.
 */
package PelbeVik;

/**
 * A table's columns.
 */
public class TableMeta {
	private final ColumnSet columns;

	public TableMeta(ColumnSet columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int index) {
		return columns.get(index).getName();
	}

	public int indexOf(String name, String alias) {
		return columns.indexOf(name, alias);
	}

	public ColumnDef getColumnDef(int index) {
		return columns.get(index);
	}

	public ColumnDef getColumnDef(String name) {
		return columns.get(name);
	}
}
