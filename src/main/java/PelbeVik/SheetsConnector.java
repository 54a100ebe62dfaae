/*
 * Gives a connection its table list, Drive folder and spreadsheet lists, table columns, and a slot
 * that passes along the rows of one INSERT. Table rows come from running SheetSchemaReader on
 * every call. listTables renames their fields to sys_tables columns through two parallel arrays.
 * listDrive pages through Drive entries filtered by MIME type and keeps the attributes named in
 * its schema script. setInsertedRows and takeInsertedRows pass the inserted rows from
 * SheetsFactory.insertRows on to SheetWriter.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connection's access to sheet tables.
 */
public class SheetsConnector {
	private final ConnectionBase connection;

	public SheetsConnector(ConnectionBase connection) {
		this.connection = connection;
	}

	/** sys_tables columns and the SheetSchemaReader row names they show. */
	private static final String[] TABLE_COLUMNS = { "TableName", "TableType", "SpreadsheetId", "SheetName", "SheetId",
			"Range", "RowCount", "ColumnCount", "Culture", "IsUserDefined", "CatalogName", "SchemaName" };
	/**
	 * Must match TABLE_COLUMNS in length and order: field i here is copied into column i there.
	 */
	private static final String[] TABLE_SOURCES = { "TableName", "TableType", "other:SpreadsheetId", "other:SheetName",
			"other:SheetId", "other:Range", "other:RowCount", "other:ColumnCount", "other:Culture", "other:IsUserDefine",
			"BaseCatalogName", "BaseSchemaName" };

	/** SheetSchemaReader's rows: one per table of the connection's settings, read anew on every call. */
	public List<QueryParams> tableRows() throws DriverException {
		ConnectionConfig config = new ConfigBuilder().build();
		config.put("connection", connection);
		new SheetSchemaReader().execute(config);
		return ((RowListResult) config.getResult()).getRows();
	}

	/** sys_tables: the table rows under their sys_tables column names. */
	public TableResult listTables() throws DriverException {
		List<QueryParams> rows = new ArrayList<QueryParams>();
		for (QueryParams source : tableRows()) {
			QueryParams row = RowFactory.create();
			for (int i = 0; i < TABLE_COLUMNS.length; i++) row.set(TABLE_COLUMNS[i], source.get(TABLE_SOURCES[i]));
			rows.add(row);
		}
		return new TableResult(TABLE_COLUMNS, rows);
	}

	/** Folders or Spreadsheets: every page of Drive entries of that kind, with the columns of its .RSD script; null for other names. */
	public TableResult listDrive(String table) throws DriverException {
		// The table name is matched ignoring case, so FOLDERS and folders both work.
		String mime = "folders".equalsIgnoreCase(table) ? HttpClient.FOLDER_MIME
				: "spreadsheets".equalsIgnoreCase(table) ? "application/vnd.google-apps.spreadsheet" : null;
		if (mime == null) return null;
		// Column names are the name values of the <attr> elements in the script, in order. For
		// example, <attr name="Id"> gives Id.
		Matcher m = Pattern.compile("<attr\\s+name=\"([^\"]+)\"").matcher(SchemaCatalog.getDefault().getSchema(table + ".rsd"));
		List<String> columns = new ArrayList<String>();
		while (m.find()) columns.add(m.group(1));
		QueryParams params = ConnectionHelper.buildSettings(connection);
		// The Drive search condition keeps only entries of that MIME type.
		params.set("query", "mimeType='" + mime + "'");
		List<QueryParams> rows = new ArrayList<QueryParams>();
		// No listener is passed, as fetchAll never calls it.
		for (QueryParams entry : new SheetMetadataFetcher(connection, null).fetchAll(new DriveFileListRequest(), params)) {
			QueryParams row = RowFactory.create();
			for (String c : columns) row.set(c, entry.get(c));
			rows.add(row);
		}
		return new TableResult(columns.toArray(new String[0]), rows);
	}

	/** A cursor over the columns of table; its rows are the records an insert adds (ColumnCursor). */
	public RowCursor getColumns(TableRef table) throws DriverException {
		return new ColumnCursor(SheetsFactory.getColumnSet(connection, table.getName()));
	}

	/** The rows the last INSERT wrote, handed back by SheetsFactory.insertRows. */
	private java.util.Vector<QueryParams> insertedRows = new java.util.Vector<QueryParams>();

	void setInsertedRows(java.util.Vector<QueryParams> rows) {
		insertedRows = rows;
	}

	/** The rows the last INSERT wrote; taking them empties the list. */
	java.util.Vector<QueryParams> takeInsertedRows() {
		java.util.Vector<QueryParams> rows = insertedRows;
		// A fresh list, so a later set or take leaves the rows already handed out unchanged.
		insertedRows = new java.util.Vector<QueryParams>();
		return rows;
	}
}
