package PelbeVik;

/**
 * The connection's access to sheet tables.
 */
public class SheetsConnector {
	private final ConnectionBase connection;

	public SheetsConnector(ConnectionBase connection) {
		this.connection = connection;
	}

	/** A cursor over the columns of table. */
	public RowCursor getColumns(TableRef table) throws DriverException {
		return null;
	}
}
