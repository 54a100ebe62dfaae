/*
 * Runs one SQL text against a connection and returns its rows. Parsing comes first. A SELECT then
 * gets a source table and shapes it through ResultBuilder, while any other statement gets modify's
 * result unchanged. A source table is found by asking several places in turn: the driver's virtual
 * tables, sys_tables, the drive listing and then a sheet read. The first answer that is not null
 * wins. The execute try block lets SQLException through as it is and wraps every other exception.
 */
package PelbeVik;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses and runs one statement for a connection: SELECT reads its table (fetchTable) and runs
 * through ResultBuilder; INSERT, UPDATE and DELETE go to modify.
 */
public class SqlExecutor {

	public static TableResult execute(ConnectionBase connection, String sql, Object[] params) throws SQLException {
		SqlStatement statement = SqlParser.parse(sql, params);
		try {
			if (statement.getType() != StatementType.SELECT)
				return modify(statement, params, connection);
			SelectStatement select = statement.getSelect();
			TableResult source;
			// A SELECT with no FROM runs against a source of one row and no columns, so SELECT 1
			// evaluates its list once and yields exactly one row.
			if (select.from() == null) {
				List<QueryParams> one = new ArrayList<QueryParams>();
				one.add(RowFactory.create());
				source = new TableResult(new String[0], one);
			} else {
				source = fetchTable(select.from(), connection, statement, params);
			}
			return new ResultBuilder(select, params).build(source);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}

	/** The driver's own tables, or null for any other name. */
	static TableResult virtualTable(TableRef table, ConnectionBase connection) throws Exception {
		// Schema and name must both match, ignoring case; a null schema never matches, since
		// equalsIgnoreCase on a literal is false for null.
		String schema = table.getSchema(), name = table.getName();
		if ("information_schema".equalsIgnoreCase(schema) && "CHARACTER_SETS".equalsIgnoreCase(name))
			return new MySqlCharsetTable(null).createResultSet();
		if ("mysql".equalsIgnoreCase(schema) && "proc".equalsIgnoreCase(name))
			return new ProcedureListing(new TableContext(name, connection.getLogger(), 0), new ColumnSpec[0]).listProcedures();
		return null;
	}

	/** The rows of a table; statement and params let a sheet table's read narrow to the key row its WHERE names. */
	static TableResult fetchTable(TableRef table, ConnectionBase connection, SqlStatement statement, Object[] params) throws Exception {
		TableResult result = virtualTable(table, connection);
		// sys_tables is matched on the name alone, whatever schema is written.
		if (result == null && "sys_tables".equalsIgnoreCase(table.getName()))
			result = connection.getConnector().listTables();
		// The drive listing is asked before the sheet read, so a name it answers for is never
		// looked up as a sheet.
		if (result == null)
			result = connection.getConnector().listDrive(table.getName());
		if (result == null)
			result = SheetsListRequest.read(connection, table, statement, params);
		// The table is reported missing only when every source returned null; the message names it
		// by displayName, the name as written.
		if (result == null)
			throw ErrorFactory2.create("400", "Table '{0}' does not exist", new Object[] { table.displayName() });
		return result;
	}

	/** INSERT, UPDATE and DELETE on sheet tables; the driver's own tables are read-only. */
	static TableResult modify(SqlStatement statement, Object[] params, ConnectionBase connection) throws Exception {
		// matches covers the whole name, ignoring case, so only the exact names sys_tables,
		// folders and spreadsheets are refused, along with the virtual tables; for example DELETE
		// FROM Folders fails with code 500.
		if (virtualTable(statement.getTable(), connection) == null && !statement.getTable().getName().matches("(?i)sys_tables|folders|spreadsheets"))
			return SheetWriter.execute(connection, statement, params);
		throw ErrorFactory2.create("500", "{0} is not supported on table '{1}'.",
				new Object[] { statement.getType(), statement.getTable().displayName() });
	}
}
