/*
 * Runs SQL for a JDBC connection, either as text given to each call or as text fixed by prepare
 * with `?` values bound by position. Every execute path goes through exec, which closes the
 * previous result set, passes the text and an Object[] of values to run, and keeps either an
 * update count with its TableResult or a result set made by wrap. Batches snapshot the bound
 * values on each addBatch and are written together through StatementResult, whose status rows
 * become the per-set counts. prepare must come before the no-argument execute methods, and the
 * text-taking ones ignore bound values.
 */
package PelbeVik;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Statement and prepared statement: `?` parameters are kept by index and handed to run as an
 * Object[]; each TableResult is either an update count or rows wrapped by wrap.
 */
public class BaseStatement implements PreparedStatement {
	/**
	 * Supplies the shared state that run passes to SqlExecutor, and is the connection every
	 * wrapped result set is given and getConnection returns.
	 */
	protected final BaseConnection conn;
	/**
	 * Type, concurrency and holdability are only stored for their getters; nothing here acts on
	 * them.
	 */
	private final int type;
	private final int concurrency;
	private final int holdability;
	/**
	 * Set by prepare and null until then, so the no-argument execute methods fail with "No SQL
	 * statement was given." before it is called.
	 */
	private String sql;
	/**
	 * Slot 0 holds parameter 1; values persist across executions until clearParameters, so a value
	 * bound once is reused by every later execute and addBatch.
	 */
	private final ArrayList<Object> params = new ArrayList<Object>();
	/**
	 * One snapshot array per addBatch; executeBatch empties it before writing, so a failed batch
	 * is not queued again.
	 */
	private final ArrayList<Object[]> batch = new ArrayList<Object[]>();
	/**
	 * Open result set of the last execution, or null after an update, getMoreResults or close.
	 */
	private ResultSet current;
	/**
	 * -1 whenever there is no update count: before any execution, after a query and after
	 * getMoreResults.
	 */
	private int updateCount = -1;
	/**
	 * TableResult of the last update or the status rows of the last executeBatch; a query sets it
	 * to null, so getGeneratedKeys after a SELECT is empty.
	 */
	private TableResult generated;
	private boolean closed;

	public BaseStatement(BaseConnection conn, int callKind, int type, int concurrency, int holdability) throws SQLException {
		this.conn = conn;
		this.type = type;
		this.concurrency = concurrency;
		this.holdability = holdability;
	}

	void prepare(String sql) {
		// Only code in this package can fix the text; bound values are left as they are.
		this.sql = sql;
	}

	/** Parses and runs one statement with its parameters (index 0 is the first `?`). */
	protected TableResult run(String sql, Object[] params) throws SQLException {
		return SqlExecutor.execute(conn.getState(), sql, params);
	}

	/**
	 * Every result set, including the empty one from getGeneratedKeys, is made here with the
	 * connection attached.
	 */
	protected ResultSet wrap(TableResult result) throws SQLException {
		return new BaseResultSet(result, conn);
	}

	/**
	 * Returns true when the result is rows. Example: an INSERT whose TableResult reports 2 sets
	 * updateCount to 2, generated to that result and current to null, returning false; a SELECT
	 * reporting -1 sets current to wrap(result) and clears generated.
	 */
	private boolean exec(String text, Object[] args) throws SQLException {
		if (closed) {
			throw new SQLException("The statement is closed.");
		}
		if (text == null) {
			throw new SQLException("No SQL statement was given.");
		}
		// Closes the previous result set and resets updateCount first, so if run throws, the
		// statement holds neither the old result nor a stale count.
		getMoreResults();
		TableResult result = run(text, args);
		updateCount = result.getUpdateCount();
		generated = updateCount < 0 ? null : result;
		current = updateCount < 0 ? wrap(result) : null;
		return current != null;
	}

	private ResultSet query(String text, Object[] args) throws SQLException {
		// The text has already run when this check fails, so an update sent through executeQuery
		// has taken effect before the exception.
		if (!exec(text, args)) {
			throw new SQLException("The statement did not return a result set.");
		}
		return current;
	}

	private int update(String text, Object[] args) throws SQLException {
		// Same order as query: a SELECT sent here has run, and its result set stays open in
		// current, reachable through getResultSet, when this throws.
		if (exec(text, args)) {
			throw new SQLException("The statement returned a result set.");
		}
		return updateCount;
	}

	public boolean execute(String sql) throws SQLException {
		// Text-taking variants pass an empty array, so values bound with the setters never reach
		// run here.
		return exec(sql, new Object[0]);
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		return query(sql, new Object[0]);
	}

	public int executeUpdate(String sql) throws SQLException {
		return update(sql, new Object[0]);
	}

	public boolean execute() throws SQLException {
		// Slots below the highest bound index that were never set go to run as null.
		return exec(sql, params.toArray());
	}

	public ResultSet executeQuery() throws SQLException {
		return query(sql, params.toArray());
	}

	public int executeUpdate() throws SQLException {
		return update(sql, params.toArray());
	}

	public void addBatch() throws SQLException {
		// Copies the current values; they stay bound, so the next set only needs the slots that
		// differ.
		batch.add(params.toArray());
	}

	/** The parameter sets go to StatementResult as records (index -> value); a failed record raises BatchUpdateException. */
	public int[] executeBatch() throws SQLException {
		// Each queued array becomes a map from 0-based slot to value; e.g. ["a", 5] becomes
		// {0="a", 1=5}.
		HashMap[] records = new HashMap[batch.size()];
		for (int i = 0; i < records.length; i++) {
			records[i] = new HashMap();
			for (int j = 0; j < batch.get(i).length; j++) {
				records[i].put(j, batch.get(i)[j]);
			}
		}
		// Cleared before anything can fail, so the queued sets are dropped whether or not the
		// write succeeds.
		batch.clear();
		// An empty batch returns no counts and touches neither the sheet nor generated.
		if (records.length == 0) {
			return new int[0];
		}
		// Every record uses the text from prepare, passed both to the SheetWriter and to
		// StatementResult.
		StatementResult result = new StatementResult(new SheetWriter(conn.getState(), sql), records, sql);
		try {
			result.execute(new ExecutionState());
		} catch (Exception e) {
			// Anything that is not already an SQLException is wrapped; generated keeps its earlier
			// value when this throws.
			throw e instanceof SQLException ? (SQLException) e : new WrappedException(e);
		}
		// The status rows become what getGeneratedKeys returns after a batch.
		generated = new ListResultSet(null, result.getRows(), (String) null);
		int[] counts = new int[result.getRows().size()];
		QueryParams failed = null;
		for (int i = 0; i < counts.length; i++) {
			QueryParams row = result.getRows().get(i);
			// A row fails only when Success is "false" in any case; a missing Success counts as
			// success.
			boolean ok = !"false".equalsIgnoreCase(row.get("Success"));
			counts[i] = ok ? StringUtils.toInt(row.get("AffectedRows"), 1) : Statement.EXECUTE_FAILED;
			// Keeps the first failed row, since once failed is set later rows leave it unchanged;
			// e.g. statuses ok, false, false give counts [n, EXECUTE_FAILED, EXECUTE_FAILED] and
			// failed is the second row.
			failed = ok || failed != null ? failed : row;
		}
		if (failed != null) {
			// Thrown after all counts are filled, so the exception carries every row's count;
			// ErrorMessage becomes the reason and ErrorStatusCode the SQL state.
			throw new BatchUpdateException(failed.get("ErrorMessage"), failed.get("ErrorStatusCode"), counts);
		}
		return counts;
	}

	public void clearBatch() throws SQLException {
		batch.clear();
	}

	private void set(int index, Object value) throws SQLException {
		// JDBC indexes start at 1; the list grows with nulls to reach index, e.g. set(3, x) on an
		// empty list gives [null, null, x]. No upper bound is checked against the `?` count.
		if (index < 1) {
			throw new SQLException("Parameter index out of range: " + index);
		}
		while (params.size() < index) {
			params.add(null);
		}
		params.set(index - 1, value);
	}

	/**
	 * The supported setters store the value unconverted, with primitives boxed (an int becomes an
	 * Integer), and leave type handling to run.
	 */
	public void setString(int index, String value) throws SQLException {
		set(index, value);
	}

	public void setInt(int index, int value) throws SQLException {
		set(index, value);
	}

	public void setLong(int index, long value) throws SQLException {
		set(index, value);
	}

	public void setDouble(int index, double value) throws SQLException {
		set(index, value);
	}

	public void setBoolean(int index, boolean value) throws SQLException {
		set(index, value);
	}

	public void setObject(int index, Object value) throws SQLException {
		set(index, value);
	}

	public void setNull(int index, int sqlType) throws SQLException {
		set(index, null);
	}

	public void clearParameters() throws SQLException {
		// Empties the list, so the next execute passes an empty array unless values are bound
		// again.
		params.clear();
	}

	/** The rows the last INSERT wrote (Ids renumbered in order), or an executeBatch's status rows. */
	public ResultSet getGeneratedKeys() throws SQLException {
		// With nothing generated, wrap gets a TableResult with no columns and no rows, so callers
		// get an empty result set rather than null; each call wraps anew.
		return wrap(generated != null ? generated : new TableResult(new String[0], new ArrayList<QueryParams>()));
	}

	public ResultSet getResultSet() throws SQLException {
		return current;
	}

	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	public boolean getMoreResults() throws SQLException {
		// Always returns false because each execution yields one result; exec and close both call
		// this to close the current result set.
		if (current != null) {
			current.close();
			current = null;
		}
		updateCount = -1;
		return false;
	}

	public void close() throws SQLException {
		// Closes the open result set first; afterwards exec refuses to run, while getters and
		// setters still work.
		getMoreResults();
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public Connection getConnection() throws SQLException {
		return conn;
	}

	public int getResultSetType() throws SQLException {
		return type;
	}

	public int getResultSetConcurrency() throws SQLException {
		return concurrency;
	}

	public int getResultSetHoldability() throws SQLException {
		return holdability;
	}

	/**
	 * Every remaining JDBC method throws SQLFeatureNotSupportedException, including addBatch with
	 * text, so batches only hold bound-value sets; isWrapperFor and unwrap also throw rather than
	 * answering false.
	 */
	public void addBatch(String sql) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void cancel() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void closeOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean execute(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int executeUpdate(String sql, String[] columnNames) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getMaxFieldSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getMaxRows() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ResultSetMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean getMoreResults(int current) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public ParameterMetaData getParameterMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getQueryTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isCloseOnCompletion() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isPoolable() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setArray(int index, Array value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int index, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int index, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAsciiStream(int index, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBigDecimal(int index, BigDecimal value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int index, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int index, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBinaryStream(int index, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int index, Blob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int index, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBlob(int index, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setByte(int index, byte value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setBytes(int index, byte[] value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int index, Reader value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCharacterStream(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int index, Clob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClob(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCursorName(String name) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setDate(int index, Date value, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setDate(int index, Date value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setEscapeProcessing(boolean enable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFetchSize(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFloat(int index, float value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setMaxFieldSize(int max) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setMaxRows(int max) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNCharacterStream(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNClob(int index, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNString(int index, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNull(int index, int sqlType, String typeName) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(int index, Object value, int targetType, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setObject(int index, Object value, int targetType) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setPoolable(boolean poolable) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setQueryTimeout(int seconds) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRef(int index, Ref value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setRowId(int index, RowId value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSQLXML(int index, SQLXML value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setShort(int index, short value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTime(int index, Time value, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTime(int index, Time value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(int index, Timestamp value, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTimestamp(int index, Timestamp value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setURL(int index, URL value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setUnicodeStream(int index, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
