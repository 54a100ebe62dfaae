package PelbeVik;

import cdata.jdbc.googlesheets.GoogleSheetsStatement;

import java.sql.*;
import java.sql.Connection;
import java.util.Properties;

/**
 * java.sql.Connection over one connection state (ConnectionBase) built from the URL and properties.
 */
public class BaseConnection implements Connection {
	protected final ConnectionBase state;
	private boolean closed;

	public BaseConnection(String url, Properties info) throws SQLException {
		this.state = new ConnectionBase(url, info);
	}

	public ConnectionBase getState() {
		return state;
	}

	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return createStatement(type, concurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
		if (closed) {
			throw new SQLException("The connection is closed.");
		}
		return new GoogleSheetsStatement(this, type, concurrency, holdability);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
		BaseStatement statement = (BaseStatement) createStatement(type, concurrency);
		statement.prepare(sql);
		return statement;
	}

	public void close() throws SQLException {
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public void abort(java.util.concurrent.Executor a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void clearWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void commit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Array createArrayOf(String a0, Object[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Blob createBlob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Clob createClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public NClob createNClob() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLXML createSQLXML() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Struct createStruct(String a0, Object[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean getAutoCommit() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getCatalog() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.util.Properties getClientInfo() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getClientInfo(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getHoldability() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public DatabaseMetaData getMetaData() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getNetworkTimeout() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String getSchema() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public int getTransactionIsolation() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public SQLWarning getWarnings() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isReadOnly() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isValid(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public String nativeSQL(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void releaseSavepoint(Savepoint a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void rollback() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void rollback(Savepoint a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setAutoCommit(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setCatalog(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setClientInfo(java.util.Properties a0) throws SQLClientInfoException { throw new SQLClientInfoException("not supported", null); }
	public void setClientInfo(String a0, String a1) throws SQLClientInfoException { throw new SQLClientInfoException("not supported", null); }
	public void setHoldability(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setNetworkTimeout(java.util.concurrent.Executor a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setReadOnly(boolean a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint() throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public Savepoint setSavepoint(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setSchema(String a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTransactionIsolation(int a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public void setTypeMap(java.util.Map<String, Class<?>> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
	public <T> T unwrap(Class<T> a0) throws SQLException { throw new SQLFeatureNotSupportedException(); }
}
