/*
 * Wraps one table-list row and reads its fields by name; sheetId and title are fixed-name
 * shortcuts over the same get lookup.
 */
package PelbeVik;

/**
 * One row of the table list (TableName, other:SpreadsheetId, other:SheetName, other:Range, ...),
 * read case-insensitively.
 */
public class SheetMeta {
	private final QueryParams row;

	public SheetMeta(QueryParams row) {
		this.row = row;
	}

	public String get(String name) {
		return row.get(name);
	}

	/** The sheet's id within its spreadsheet (other:SheetId). */
	public String sheetId() {
		return row.get("other:SheetId");
	}

	/** The table name. */
	public String title() {
		return row.get("TableName");
	}
}
