/*
 * Walks a TableResult's row list once, front to back, serving each cell as the row's string
 * through TableResult.valueAt. next moves a single index from -1, before the first row, to
 * rows.size(), after the last. Every getter goes through value, which checks the column number and
 * the current row and records wasNull; the numeric getters then parse that string as a BigDecimal.
 * Labels map to numbers through findColumn, metadata comes from a proxy over the column names,
 * close only sets a flag, and the remaining JDBC methods throw SQLFeatureNotSupportedException.
 */
package PelbeVik;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Forward-only cursor over a TableResult's rows; values are the rows' strings.
 */
public class BaseResultSet implements ResultSet {
	/**
	 * Column names in result order. Position i here is JDBC column i + 1, and both findColumn and
	 * the metadata proxy read it.
	 */
	private final String[] columns;
	/**
	 * The row list taken from the result at construction; next and value index into it by the
	 * cursor position.
	 */
	private final List<QueryParams> rows;
	/**
	 * Cursor position: -1 before the first next, 0 to rows.size() - 1 while on a row, and
	 * rows.size() once the rows run out.
	 */
	private int index = -1;
	/**
	 * Whether the last value read was SQL NULL. Every call to value sets it, so it reflects only
	 * the latest getter.
	 */
	private boolean wasNull;
	/**
	 * Set by close and never cleared; next and value refuse to work once it is true.
	 */
	private boolean closed;

	/**
	 * Reads the column names and the row list once, at construction; the cursor starts before the
	 * first row.
	 */
	public BaseResultSet(TableResult result, BaseConnection conn) throws SQLException {
		this.columns = result.getColumnNames();
		this.rows = result.getRows();
	}

	/**
	 * Advances at most to rows.size() and then stops, so calls past the end keep returning false.
	 * With two rows the index goes -1 to 0 (true), 0 to 1 (true), 1 to 2 (false), then stays at 2
	 * and keeps answering false. With no rows the first call already returns false.
	 */
	public boolean next() throws SQLException {
		// The closed flag is checked first, so next after close throws even when rows remain.
		if (closed) {
			throw new SQLException("The result set is closed.");
		}
		// The guard keeps index from climbing past rows.size() on repeated calls after the end.
		if (index < rows.size()) {
			index++;
		}
		return index < rows.size();
	}

	/**
	 * Shared read path for every getter: it validates, fetches the cell string and records
	 * wasNull. The column check comes first, so column 0 or the column count + 1 reports an
	 * out-of-range index even when there is no current row.
	 */
	private String value(int column) throws SQLException {
		if (column < 1 || column > columns.length) {
			throw new SQLException("Column index out of range: " + column);
		}
		// Covers the position before the first next (index -1), after the last (index ==
		// rows.size()) and after close. In all three there is no row to read.
		if (closed || index < 0 || index >= rows.size()) {
			throw new SQLException("The result set has no current row.");
		}
		// Converts the 1-based JDBC column to the 0-based position TableResult.valueAt takes, so
		// column 2 reads position 1 of the current row.
		String v = TableResult.valueAt(columns, rows.get(index), column - 1);
		wasNull = v == null;
		return v;
	}

	/**
	 * Parses the cell for the numeric getters. Surrounding spaces are trimmed, so " 42 " reads as
	 * 42. SQL NULL becomes BigDecimal.ZERO, and the caller learns of the NULL only through
	 * wasNull.
	 */
	private BigDecimal number(int column) throws SQLException {
		String v = value(column);
		try {
			return v == null ? BigDecimal.ZERO : new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Not a number: " + v, "22018", e);
		}
	}

	/**
	 * A linear, case-insensitive scan. With two columns of the same name the first wins, and a
	 * label matching nothing throws; that includes null, which equalsIgnoreCase never matches.
	 */
	public int findColumn(String label) throws SQLException {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(label)) {
				// Returns the 1-based JDBC number, so the first column answers 1.
				return i + 1;
			}
		}
		throw new SQLException("Unknown column: " + label);
	}

	/**
	 * Returns the cell string untouched; there is no trimming here, unlike the numeric and boolean
	 * getters.
	 */
	public String getString(int column) throws SQLException {
		return value(column);
	}

	/**
	 * BigDecimal.intValue drops any fraction and keeps only the low 32 bits: "12.9" gives 12,
	 * "2147483648" gives -2147483648, and NULL gives 0.
	 */
	public int getInt(int column) throws SQLException {
		return number(column).intValue();
	}

	/**
	 * Same truncation as getInt, at 64 bits: "7.99" gives 7.
	 */
	public long getLong(int column) throws SQLException {
		return number(column).longValue();
	}

	/**
	 * The double conversion rounds decimals with no exact binary form, so "0.1" reads as the
	 * nearest double.
	 */
	public double getDouble(int column) throws SQLException {
		return number(column).doubleValue();
	}

	/**
	 * Only "true" in any case, or "1", give true after trimming; "yes", "0", "2" and NULL all give
	 * false. wasNull still tells a NULL apart from a false value.
	 */
	public boolean getBoolean(int column) throws SQLException {
		String v = value(column);
		return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
	}

	/**
	 * Always hands back the cell's String or null, never a number or date, whatever the column
	 * holds.
	 */
	public Object getObject(int column) throws SQLException {
		return value(column);
	}

	/**
	 * The label overloads resolve the name through findColumn and then take the numbered path, so
	 * an unknown label throws before any row check.
	 */
	public String getString(String label) throws SQLException {
		return getString(findColumn(label));
	}

	public int getInt(String label) throws SQLException {
		return getInt(findColumn(label));
	}

	public long getLong(String label) throws SQLException {
		return getLong(findColumn(label));
	}

	public double getDouble(String label) throws SQLException {
		return getDouble(findColumn(label));
	}

	public boolean getBoolean(String label) throws SQLException {
		return getBoolean(findColumn(label));
	}

	public Object getObject(String label) throws SQLException {
		return getObject(findColumn(label));
	}

	/**
	 * Reports the NULL state of the last value any getter read on this result set; before any read
	 * it is false.
	 */
	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/** Column count, names and labels; other metadata is not supported. */
	public ResultSetMetaData getMetaData() throws SQLException {
		// Each call builds a fresh proxy whose handler reads the columns array directly.
		// getColumnCount returns the array length, and getColumnName(1) and getColumnLabel(1) both
		// return columns[0]. Any other metadata method, such as getColumnType, throws
		// SQLFeatureNotSupportedException.
		return (ResultSetMetaData) Proxy.newProxyInstance(ResultSetMetaData.class.getClassLoader(),
				new Class<?>[] { ResultSetMetaData.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getColumnCount" -> columns.length;
					// Names and labels are the same value. The argument is 1-based, so it is
					// reduced by one before indexing.
					case "getColumnName", "getColumnLabel" -> columns[(Integer) args[0] - 1];
					default -> throw new SQLFeatureNotSupportedException(method.getName());
				});
	}

	/**
	 * Only marks the cursor closed; the row list is kept, and calling close again raises no error.
	 */
	public void close() throws SQLException {
		closed = true;
	}

	/**
	 * Answers from the flag close sets; nothing else in this class closes the result set.
	 */
	public boolean isClosed() throws SQLException {
		return closed;
	}

	/**
	 * Only next moves the cursor. absolute, relative, first, last, previous, beforeFirst and
	 * afterLast all throw SQLFeatureNotSupportedException, so rows can be visited once, in order.
	 */
	public boolean absolute(int row) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Warnings are not kept here: clearWarnings and getWarnings both throw
	 * SQLFeatureNotSupportedException.
	 */
	public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Structured and large-object reads throw: arrays, blobs, clobs, refs, SQLXML, row ids and
	 * every stream form. A cell's text is reachable only through getString or getObject.
	 */
	public Array getArray(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getAsciiStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getAsciiStream(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Every form of getBigDecimal throws. The BigDecimal parsed inside number is exposed only as
	 * an int, long or double, so an exact decimal has to be parsed from getString.
	 */
	public BigDecimal getBigDecimal(int index, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public BigDecimal getBigDecimal(String label, int scale) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getBinaryStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getBinaryStream(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * getByte and getShort throw; a small integer column can be read with getInt and narrowed by
	 * the caller.
	 */
	public byte getByte(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte getByte(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getCharacterStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Properties of the result set itself throw rather than being reported: concurrency, cursor
	 * name, fetch direction and size, holdability, type and row number.
	 */
	public int getConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Date, time and timestamp getters throw, with or without a Calendar; a date-valued cell comes
	 * back only as its string.
	 */
	public Date getDate(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String label, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int index, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * getFloat throws; getDouble is the floating-point path.
	 */
	public float getFloat(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Reader getNCharacterStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The national-character getters throw; getString returns the same cell text.
	 */
	public String getNString(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String label, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The typed and map-based forms of getObject throw. Only the plain getObject works, and it
	 * always yields the string.
	 */
	public <T> T getObject(String label, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(int index, Map<String, Class<?>> map) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(int index, Class<T> type) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * No row number is offered to callers; the position lives only in the private index.
	 */
	public int getRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The statement that produced this result set is not held by this class, so getStatement
	 * throws instead of returning it.
	 */
	public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String label, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int index, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String label, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int index, Calendar calendar) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * getURL throws; a URL-valued cell can be read as a string and parsed by the caller.
	 */
	public URL getURL(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public URL getURL(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getUnicodeStream(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public InputStream getUnicodeStream(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Row changes throw: insertRow, deleteRow, updateRow, refreshRow, cancelRowUpdates and the
	 * insert-row moves. rowDeleted, rowInserted and rowUpdated also throw rather than answering.
	 */
	public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The position tests isBeforeFirst, isFirst, isLast and isAfterLast throw. The return value of
	 * next is the only signal that the rows have run out.
	 */
	public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * isWrapperFor and unwrap both throw, so callers cannot reach this class through the JDBC
	 * wrapper methods.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean relative(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Fetch hints are refused; the whole row list is taken at construction.
	 */
	public void setFetchDirection(int direction) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFetchSize(int rows) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * Every update method throws SQLFeatureNotSupportedException, by index or by label and for
	 * every value type, so the result set is read-only.
	 */
	public void updateArray(int index, Array value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(String label, Array value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String label, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int index, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int index, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int index, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String label, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String label, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(String label, BigDecimal value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(int index, BigDecimal value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int index, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String label, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int index, InputStream value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String label, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String label, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int index, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String label, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String label, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int index, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int index, InputStream value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String label, Blob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int index, Blob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The typed column updates throw like the stream and object updates, so no cell value can be
	 * changed through this cursor.
	 */
	public void updateBoolean(int index, boolean value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(String label, boolean value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(int index, byte value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(String label, byte value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(int index, byte[] value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(String label, byte[] value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String label, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String label, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String label, Reader value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int index, Reader value, int length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String label, Clob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int index, Clob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String label, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String label, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(String label, Date value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(int index, Date value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(int index, double value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(String label, double value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(int index, float value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(String label, float value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(int index, int value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(String label, int value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(String label, long value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(int index, long value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String label, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String label, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String label, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int index, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int index, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String label, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String label, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int index, Reader value, long length) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(String label, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(int index, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * updateNull throws too, so a cell cannot be set to NULL through this class.
	 */
	public void updateNull(int index) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(String label) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String label, Object value, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int index, Object value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int index, Object value, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String label, Object value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(int index, Ref value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(String label, Ref value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(int index, RowId value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(String label, RowId value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(String label, SQLXML value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(int index, SQLXML value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(int index, short value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(String label, short value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * updateString throws even though every cell is a string; values are never written back
	 * through this cursor.
	 */
	public void updateString(String label, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(int index, String value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(int index, Time value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(String label, Time value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTimestamp(String label, Timestamp value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	/**
	 * The last of the update methods; like all of them it leaves the row list unchanged and
	 * throws.
	 */
	public void updateTimestamp(int index, Timestamp value) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
