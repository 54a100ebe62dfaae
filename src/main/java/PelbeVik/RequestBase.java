/*
 * Base for per-table request builders: subclasses fill their own state in initState and free it in
 * release.
 */
package PelbeVik;

/**
 * State of a request builder for one table: the connection, its settings, the statement and the
 * table it is for. initialize reads them from the operation's bag ("connection", "query", and
 * "table" or the statement's table) and then calls initState.
 */
public abstract class RequestBase {
	protected QueryParams settings;
	protected Connection connection;
	protected Connection context;
	protected ColumnSet columns;
	protected ColumnMapper columnMapper;
	protected SqlStatement sqlStatement;
	protected String tableName;
	protected ApiRequest pipeline;
	protected ResultCache resultCache;
	protected RowFilter rowFilter;

	public void initialize(ConnectionConfig config) throws DriverException {
		connection = (Connection) config.get("connection");
		// context starts out as the same object as connection.
		context = connection;
		settings = ConnectionHelper.buildSettings(connection);
		sqlStatement = config.get("query");
		tableName = config.getString("table");
		// An explicit "table" entry wins; the statement's table name is used only when that entry
		// is empty.
		if (StringUtils.isNullOrEmpty(tableName) && sqlStatement != null && sqlStatement.getTable() != null) {
			tableName = sqlStatement.getTable().getName();
		}
		// columns is reset to an empty ColumnSet before initState runs, so initState sees no
		// columns left from an earlier initialize.
		columns = new ColumnSet();
		initState();
	}

	public abstract void release() throws DriverException;

	public abstract void initState() throws DriverException;
}
