/*
 * Executes INSERT, UPDATE and DELETE on sheet tables, either as a batch through query or as one
 * statement through execute. query turns each record into a positional parameter array. Both entry
 * points go to write and re-read the table list afterwards, even when write fails. write binds
 * INSERT values into constant rows for BatchInsertHandler and collects the inserted rows from the
 * connector. For UPDATE and DELETE it runs one SheetWriteRequest per parameter set. send is the
 * single HTTP step SheetWriteRequest uses.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Runs INSERT, UPDATE and DELETE on sheet tables. As the bag of an executeBatch (the connection and
 * the statement's text), query runs the statement over every parameter set: INSERT puts all the
 * sets' rows through one BatchInsertHandler, UPDATE and DELETE write one row per set.
 */
public class SheetWriter extends ConnectionConfig {
	private final String sql;

	public SheetWriter(ConnectionBase connection, String sql) {
		this.sql = sql;
		put("connection", connection);
	}

	/** source holds one parameter set per record (index -> value); one row per written record back. */
	@Override
	public Iterable<QueryParams> query(RecordSource source, QueryParams template) throws DriverException {
		List<Object[]> sets = new ArrayList<Object[]>();
		for (HashMap record : source.getRecords()) {
			// Record keys are Integer parameter indexes from 0 to size - 1. For example, {0: 'a',
			// 1: 'b'} gives ['a', 'b'].
			Object[] params = new Object[record.size()];
			for (Object e : record.entrySet()) {
				params[(Integer) ((Map.Entry) e).getKey()] = ((Map.Entry) e).getValue();
			}
			sets.add(params);
		}
		// The text is parsed once, with the first set; each set's values are bound later in write.
		SqlStatement statement = SqlParser.parse(sql, sets.isEmpty() ? null : sets.get(0));
		ConnectionBase connection = (ConnectionBase) getObject("connection");
		try {
			return write(connection, statement, sets, true);
		} finally {
			// a new table list, so that a grid the write grew is read to its new size
			connection.getSheets(null, null, null, false);
		}
	}

	/** One statement: its update count, and the written rows (inserted ones with their Ids). */
	public static TableResult execute(ConnectionBase connection, SqlStatement statement, Object[] params) throws DriverException {
		List<Object[]> sets = new ArrayList<Object[]>();
		// A null params still gives one set, so write runs the statement exactly once.
		sets.add(params == null ? new Object[0] : params);
		Vector<QueryParams> rows;
		try {
			rows = write(connection, statement, sets, false);
		} finally {
			// a new table list, so that a grid the write grew is read to its new size
			connection.getSheets(null, null, null, false);
		}
		TableResult result = new ListResultSet(null, rows, (String) null);
		// The update count is the sum of the rows' AffectedRows. For example, rows with 1 and 0
		// give 1; a row without the field adds 0.
		result.updateCount = 0;
		for (QueryParams row : rows) {
			result.updateCount += StringUtils.toInt(row.get("AffectedRows"), 0);
		}
		return result;
	}

	/** With statusRows, an UPDATE or DELETE that fails gives a status row instead of raising. */
	static Vector<QueryParams> write(ConnectionBase connection, SqlStatement statement, List<Object[]> sets, boolean statusRows)
			throws DriverException {
		Vector<QueryParams> rows = new Vector<QueryParams>();
		if (statement.getType() == StatementType.INSERT) {
			if (statement.getSelect() != null) {
				throw ErrorFactory2.create("500", "{0} statement with SELECT is not supported", new Object[] { "INSERT" });
			}
			// '?' values are bound into the rows, every parameter set giving its own rows.
			NodeList<NodeList<Expression>> bound = new NodeList<NodeList<Expression>>();
			for (Object[] params : sets) {
				for (NodeList<Expression> row : statement.getRows()) {
					NodeList<Expression> values = new NodeList<Expression>();
					for (Expression e : row) {
						// Each value is evaluated with this set's parameters and frozen into a
						// constant, so BatchInsertHandler sees no '?'. Two sets with two VALUES
						// rows each give four rows, grouped by set.
						values.add(new ConstantExpression(e.eval(new EvalContext(params)).getValue()));
					}
					bound.add(values);
				}
			}
			ConnectionConfig config = new ConfigBuilder().build();
			config.put("connection", connection);
			config.put("query", new SqlStatement(StatementType.INSERT, statement.getTable(), statement.getColumns(), null, null, bound));
			new BatchInsertHandler().execute(config);
			// takeInsertedRows also empties the connector's list, so the next INSERT starts clean.
			rows.addAll(connection.getConnector().takeInsertedRows());
			return rows;
		}
		if (statement.getType() != StatementType.UPDATE && statement.getType() != StatementType.DELETE) {
			throw ErrorFactory2.create("500", "{0} is not supported on table '{1}'.", new Object[] { statement.getType(), statement.getTable().displayName() });
		}
		// A new request per set, since initialize takes that set's params.
		for (Object[] params : sets) {
			ConnectionConfig config = new ConfigBuilder().build();
			config.put("connection", connection);
			config.put("query", statement);
			config.put("params", params);
			try {
				SheetWriteRequest request = new SheetWriteRequest();
				request.initialize(config);
				rows.add(request.write());
			} catch (DriverException e) {
				// Without statusRows the first failure ends the loop, and the sets before it stay
				// written.
				if (!statusRows) {
					throw e;
				}
				QueryParams row = RowFactory.create();
				row.set("message", e.getMessage());
				row.set("ErrorStatusCode", e.getStatusCode());
				Vector<QueryParams> list = new Vector<QueryParams>();
				// The error row goes through the same markSuccess and RecordWriter steps as a
				// written row. message is removed only after RecordWriter has seen it.
				SheetsRequestBuilder.markSuccess(row, list);
				new RecordWriter().write(row);
				row.remove("message");
				rows.add(row);
			}
		}
		return rows;
	}

	/** Sends one Sheets request (method, url, JSON body or null) with the connection's token, host and log. */
	static JSONObject send(Connection connection, String method, String url, JSONObject body) throws DriverException {
		ConnectionConfig config = new ConfigBuilder().build();
		config.put("connection", connection);
		QueryParams settings = ConnectionHelper.buildSettings(connection);
		for (String name : settings.names()) {
			config.put(name, settings.get(name));
		}
		// Each call configures its own connector from the connection's settings, so nothing
		// carries over between requests.
		GoogleDriveConnector connector = new GoogleDriveConnector();
		connector.configure(config);
		return RequestPipeline.send(connector, method, url, body);
	}
}
