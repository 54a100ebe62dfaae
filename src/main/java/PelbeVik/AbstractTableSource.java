/*
 * Base for metadata queries whose rows are gathered by a SheetMetadataFetcher. execute fills the
 * shared fields, then calls reset and fetchSheets in that order. Finally it hands the fetcher's
 * collected rows to the config as the result.
 */
package PelbeVik;

import java.util.List;

/**
 * A source of table metadata rows. execute runs it for the connection in config: params starts as a
 * copy of the connection's properties, the rows written through fetcher become the result
 * (a RowListResult).
 */
public abstract class AbstractTableSource implements RowListener {
	protected Connection settings;
	protected QueryParams params;
	protected SheetMetadataFetcher fetcher;

	public abstract void reset() throws SqlException;

	public abstract void fetchSheets() throws SqlException;

	public abstract String getCatalogName();

	public abstract void loadSheetMetadata() throws Exception;

	public abstract List<QueryParams> getRows() throws Exception;

	public String getName() {
		return "sys_tables";
	}

	public void execute(ConnectionConfig config) throws DriverException {
		settings = (Connection) config.get("connection");
		params = ConnectionHelper.buildSettings(settings);
		// The fetcher receives this source as its listener. It is built from settings, so settings
		// must be assigned before this line.
		fetcher = new SheetMetadataFetcher(settings, this);
		reset();
		fetchSheets();
		config.setResult(new RowListResult(fetcher.getRows()));
	}

	/** What SheetMetadataFetcher.fetch() runs for this source: the sheet metadata request. */
	@Override
	public void fetchRows() throws Exception {
		loadSheetMetadata();
	}
}
