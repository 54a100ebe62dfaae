package PelbeVik;

import java.util.Vector;

/**
 * The table list of a connection (one SheetMeta per table) and the columns of its tables.
 */
public class SheetsFactory {
	private final Connection connection;

	public SheetsFactory(Connection connection) {
		this.connection = connection;
	}

	/** The table named name (case-insensitive), null when none. */
	public SheetMeta find(String name) throws DriverException {
		return null;
	}

	public static TableMeta createTableMeta(Connection connection, String catalog, String schema, String table)
			throws DriverException {
		return new TableMeta(table, getColumnSet(connection, table));
	}

	public static ColumnSet getColumnSet(Connection connection, String table) throws DriverException {
		return new ColumnSet();
	}

	public static ColumnSet getColumns(Connection connection, String table) throws DriverException {
		return getColumnSet(connection, table);
	}

	public static SheetMeta getSheetMeta(Connection connection, String table, boolean required) throws DriverException {
		return connection.getSheets(null, null, table, true).find(table);
	}

	/** The column named name; a missing one is an error. */
	public static ColumnDef findColumn(String name, ColumnSet columns) throws DriverException {
		ColumnDef column = columns.get(name);
		if (column == null) {
			throw ErrorFactory2.create("400", "The column [{0}] does not exist", new Object[] { name });
		}
		return column;
	}

	/** Hands the inserted rows back as the statement's result. */
	public static void insertRows(ConnectionConfig config, SheetsConnector connector, Vector<QueryParams> rows)
			throws DriverException {
	}
}
