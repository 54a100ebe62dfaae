/*
 * Implements java.sql.Driver: a URL is accepted when it starts with the prefix in any letter case,
 * and connect then opens a BaseConnection with the URL and Properties. Versions, compliance and
 * property info are fixed answers.
 */
package PelbeVik;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/**
 * java.sql.Driver for "jdbc:googlesheets:Name=Value;Name=Value;..." URLs; the connection state
 * reads the settings from the URL and the Properties argument.
 */
public abstract class DriverBase implements Driver {
	public static final String PREFIX = "jdbc:googlesheets:";

	public boolean acceptsURL(String url) throws SQLException {
		// Matching ignores case, so "JDBC:GoogleSheets:..." is accepted; null is refused.
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			// null for a URL of another kind lets DriverManager try its other drivers, as the JDBC
			// contract expects.
			return null;
		}
		return new BaseConnection(url, info);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// No properties are described; tools always get an empty array.
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Callers asking for a parent logger always get SQLFeatureNotSupportedException.
		throw new SQLFeatureNotSupportedException();
	}
}
