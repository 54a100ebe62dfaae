/*
 * Declares a single fetchRows callback that may fail with any exception.
 */
package PelbeVik;

/**
 * Something a SheetMetadataFetcher runs: fetchRows produces its rows.
 */
public interface RowListener {
	void fetchRows() throws Exception;
}
