/*
 * Callers pass each Drive file row to collectSpreadsheet, which may fail with SqlException.
 */
package PelbeVik;

/**
 * Receives the Drive file rows of a table-list search, one call per row.
 */
public interface SchemaHandler {
	void collectSpreadsheet(QueryParams sheet) throws SqlException;
}
