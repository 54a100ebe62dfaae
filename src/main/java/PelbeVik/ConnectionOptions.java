/*
 * Stores property values under lower-cased names and leaves supplying the SheetsConnector to
 * subclasses.
 */
package PelbeVik;

import java.util.Hashtable;

/**
 * The connection's properties (from the JDBC URL and the Properties given), read
 * case-insensitively.
 */
public abstract class ConnectionOptions {
	/** Property values by lower-cased name. */
	protected final Hashtable<String, String> properties = new Hashtable<String, String>();

	public String getProperty(String name) {
		// name must not be null; a missing property gives null, as the Hashtable holds no null
		// values.
		return properties.get(name.toLowerCase());
	}

	public boolean getBoolean(String name, boolean def) {
		// def is the fallback StringUtils.toBoolean gets when the property is missing.
		return StringUtils.toBoolean(getProperty(name), def);
	}

	public boolean getBooleanProperty(String name, boolean def) {
		return getBoolean(name, def);
	}

	public abstract SheetsConnector getConnector();
}
