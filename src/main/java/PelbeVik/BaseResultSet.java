package PelbeVik;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.*;
import java.util.List;

/**
 * Forward-only cursor over a TableResult's rows; values are the rows' strings.
 */
public class BaseResultSet implements ResultSet {
	protected final TableResult result;
	protected final BaseConnection conn;
	private final String[] columns;
	private final List<QueryParams> rows;
	private int index = -1;
	private boolean wasNull;
	private boolean closed;

	public BaseResultSet(TableResult result, BaseConnection conn) throws SQLException {
		this.result = result;
		this.conn = conn;
		this.columns = result.getColumnNames();
		this.rows = result.getRows();
	}

	public boolean next() throws SQLException {
		if (closed) {
			throw new SQLException("The result set is closed.");
		}
		if (index < rows.size()) {
			index++;
		}
		return index < rows.size();
	}

	private String value(int column) throws SQLException {
		if (column < 1 || column > columns.length) {
			throw new SQLException("Column index out of range: " + column);
		}
		if (closed || index < 0 || index >= rows.size()) {
			throw new SQLException("The result set has no current row.");
		}
		String v = rows.get(index).get(columns[column - 1]);
		wasNull = v == null;
		return v;
	}

	private BigDecimal number(int column) throws SQLException {
		String v = value(column);
		try {
			return v == null ? BigDecimal.ZERO : new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Not a number: " + v, "22018", e);
		}
	}

	public int findColumn(String label) throws SQLException {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(label)) {
				return i + 1;
			}
		}
		throw new SQLException("Unknown column: " + label);
	}

	public String getString(int column) throws SQLException {
		return value(column);
	}

	public int getInt(int column) throws SQLException {
		return number(column).intValue();
	}

	public long getLong(int column) throws SQLException {
		return number(column).longValue();
	}

	public double getDouble(int column) throws SQLException {
		return number(column).doubleValue();
	}

	public boolean getBoolean(int column) throws SQLException {
		String v = value(column);
		return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
	}

	public Object getObject(int column) throws SQLException {
		return value(column);
	}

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

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/** Column count, names and labels; other metadata is not supported. */
	public ResultSetMetaData getMetaData() throws SQLException {
		return (ResultSetMetaData) Proxy.newProxyInstance(ResultSetMetaData.class.getClassLoader(),
				new Class<?>[] { ResultSetMetaData.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getColumnCount" -> columns.length;
					case "getColumnName", "getColumnLabel" -> columns[(Integer) args[0] - 1];
					default -> throw new SQLFeatureNotSupportedException(method.getName());
				});
	}

	public void close() throws SQLException {
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean absolute(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void beforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean first() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array getArray(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.InputStream getAsciiStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.InputStream getAsciiStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.math.BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.InputStream getBinaryStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.InputStream getBinaryStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob getBlob(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte getByte(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte getByte(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public byte[] getBytes(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getCharacterStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob getClob(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getConcurrency() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(String a0, java.util.Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Date getDate(int a0, java.util.Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchDirection() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getFetchSize() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public float getFloat(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.Reader getNCharacterStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob getNClob(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getNString(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(String a0, java.util.Map<String, Class<?>> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Object getObject(int a0, java.util.Map<String, Class<?>> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Ref getRef(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public RowId getRowId(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML getSQLXML(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public short getShort(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Statement getStatement() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String a0, java.util.Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int a0, java.util.Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Time getTime(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String a0, java.util.Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Timestamp getTimestamp(int a0, java.util.Calendar a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getType() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.net.URL getURL(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.InputStream getUnicodeStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.io.InputStream getUnicodeStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isAfterLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isBeforeFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isFirst() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean previous() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean relative(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFetchDirection(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setFetchSize(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T unwrap(Class<T> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(int a0, Array a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateArray(String a0, Array a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(int a0, java.io.InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateAsciiStream(String a0, java.io.InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(String a0, java.math.BigDecimal a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBigDecimal(int a0, java.math.BigDecimal a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(String a0, java.io.InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBinaryStream(int a0, java.io.InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String a0, java.io.InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String a0, java.io.InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int a0, java.io.InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int a0, java.io.InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(String a0, Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBlob(int a0, Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(int a0, byte a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateByte(String a0, byte a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(String a0, java.io.Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateCharacterStream(int a0, java.io.Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String a0, Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int a0, Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(int a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateClob(String a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(String a0, Date a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDate(int a0, Date a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(int a0, double a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateDouble(String a0, double a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(int a0, float a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateFloat(String a0, float a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(int a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateInt(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(String a0, long a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateLong(int a0, long a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(String a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNCharacterStream(int a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int a0, java.io.Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int a0, NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(String a0, NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNClob(int a0, java.io.Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateNull(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int a0, Object a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(int a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateObject(String a0, Object a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(int a0, Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRef(String a0, Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(int a0, RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateRowId(String a0, RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(int a0, short a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateShort(String a0, short a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(int a0, Time a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTime(String a0, Time a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
