/*
 * Loads the connection's table rows once, on first use, into SheetMeta objects and resolves table
 * names against them. find tries table names first, then sheet names, and refuses a name that
 * matches more than one table. The static helpers build a table's columns by reading its lines
 * through SheetsListRequest. They also look up tables and columns, raising errors for missing
 * ones, and check inserted rows before handing them to the connector.
 */
package PelbeVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The table list of a connection (one SheetMeta per sys_tables row) and the columns of its tables.
 * As a TableLookup it matches a name to table names, then to sheet names.
 */
public class SheetsFactory implements TableLookup {
	private final Connection connection;
	private List<SheetMeta> tables;

	public SheetsFactory(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Synchronized so that concurrent first calls build the list only once. The list is never
	 * reloaded, so a changed table list needs a new SheetsFactory.
	 */
	private synchronized List<SheetMeta> tables() throws DriverException {
		if (tables == null) {
			tables = new ArrayList<SheetMeta>();
			for (QueryParams row : connection.getConnector().tableRows()) {
				tables.add(new SheetMeta(row));
			}
		}
		return tables;
	}

	private SheetMeta[] match(String field, String name) throws DriverException {
		List<SheetMeta> found = new ArrayList<SheetMeta>();
		for (SheetMeta table : tables()) {
			if (StringUtils.equalsIgnoreCase(table.get(field), name)) found.add(table);
		}
		return found.toArray(new SheetMeta[0]);
	}

	public SheetMeta[] exactMatches(String catalog, String name, String alias) throws DriverException {
		return match("TableName", name);
	}

	public SheetMeta[] partialMatches(String catalog, String name, String alias) throws DriverException {
		return match("other:SheetName", name);
	}

	/** The table named name ("Sheet#A1:C9" by its sheet part): by table name, else by sheet name; null when none. */
	public SheetMeta find(String name) throws DriverException {
		// A range name is cut at its last '#'. For example, Sheet1#A1:C9 looks up Sheet1.
		String table = RangeUtils.isRange(connection, name) ? name.substring(0, name.lastIndexOf('#')) : name;
		SheetMeta[] found = exactMatches(null, table, null);
		// Sheet names are tried only when no table name matched; ambiguity is then checked on
		// whichever lookup gave results.
		if (found.length == 0) found = partialMatches(null, table, null);
		if (found.length > 1) {
			throw ExceptionFactory.create("Table Ambiguous Exception", "Table '{0}' is ambiguous.", name);
		}
		return found.length == 1 ? found[0] : null;
	}

	public static TableMeta createTableMeta(Connection connection, String catalog, String schema, String table)
			throws DriverException {
		return new TableMeta(getColumnSet(connection, table));
	}

	/**
	 * The key column, then the header line's names (A, B, ... or R1, R2, ... with Header=false), ordinal = sheet column
	 * from 1. A repeated name gets a counter, as a repeated table name does: Name, Name1, Name2.
	 */
	public static ColumnSet getColumnSet(Connection connection, String table) throws DriverException {
		SheetsListRequest request = SheetsListRequest.open(connection, table, null);
		Vector<QueryParams> lines = request.fetch();
		boolean header = connection.getBoolean("Header", true), byColumns = request.byColumns();
		// first is the sheet column of a line's first value, never below 1. A range starting at C
		// gives 3; with COLUMNS, numbering starts at 1.
		int first = byColumns ? 1 : Math.max(request.getRange().getColumnIndex(), 1), width = 0;
		for (QueryParams line : lines) {
			// width is the longest line. It sets the column count only when there is no header.
			width = Math.max(width, line.getValues().size());
		}
		List<String> names = header && !lines.isEmpty() ? lines.get(0).getValues() : new ArrayList<String>();
		ColumnSet columns = new ColumnSet();
		columns.add(new ColumnDef(RangeUtils.getKeyColumn(connection), 4, 10));
		Hashtable<String, Integer> used = new Hashtable<String, Integer>();
		// With a header there are as many columns as header cells, and a blank cell falls back to
		// its label. For example, a range from C with a blank third header cell gives column E,
		// ordinal 5.
		for (int i = 0; i < (header ? names.size() : width); i++) {
			String label = byColumns ? "R" + (i + 1) : A1Range.columnName(first + i - 1);
			String name = header && !StringUtils.isBlank(names.get(i)) ? names.get(i) : label;
			ColumnDef column = new ColumnDef(SheetSchemaReader.uniqueTableName(name, used, false), Types.VARCHAR, 255);
			// SheetsListRequest.list reads each value by this ordinal.
			column.setAttribute("ordinal", String.valueOf(first + i));
			columns.add(column);
		}
		return columns;
	}

	public static ColumnSet getColumns(Connection connection, String table) throws DriverException {
		return getColumnSet(connection, table);
	}

	public static SheetMeta getSheetMeta(Connection connection, String table, boolean required) throws DriverException {
		SheetMeta meta = connection.getSheets(null, null, table, true).find(table);
		if (meta == null && required) {
			throw ErrorFactory2.create("400", "Table '{0}' does not exist", new Object[] { table });
		}
		return meta;
	}

	/** The column named name; a missing one is an error. */
	public static ColumnDef findColumn(String name, ColumnSet columns) throws DriverException {
		ColumnDef column = columns.get(name);
		if (column == null) {
			throw ErrorFactory2.create("400", "The column [{0}] does not exist", new Object[] { name });
		}
		return column;
	}

	/** Hands the inserted rows back as the statement's result (through the connector); a failed row raises its error. */
	public static void insertRows(ConnectionConfig config, SheetsConnector connector, Vector<QueryParams> rows)
			throws DriverException {
		for (QueryParams row : rows) {
			// Any row with Success False stops the hand-off, with its status code (500 when empty)
			// and message. Otherwise all rows go to the connector at once.
			if (StringUtils.equalsIgnoreCase(row.get("Success"), "False")) {
				throw new DriverException(StringUtils.defaultIfEmpty(row.get("ErrorStatusCode"), "500"), row.get("message"));
			}
		}
		connector.setInsertedRows(rows);
	}
}
