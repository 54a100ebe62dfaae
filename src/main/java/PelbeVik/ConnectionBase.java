/*
 * Fills the inherited property table first from the JDBC URL and then from the Properties
 * argument, so a name given in both keeps the Properties value. Every key is lower-cased, as
 * ConnectionOptions looks names up. The connection also creates one SheetsConnector on first
 * request and keeps it.
 */
package PelbeVik;

import java.util.Properties;

/**
 * The one connection state object: the JDBC URL's Name=Value pairs plus the Properties given.
 */
public class ConnectionBase extends Connection {
	private SheetsConnector connector;

	/** url is "jdbc:googlesheets:Name=Value;Name=Value;..."; values may be quoted with " or '. Properties win over the URL. */
	public ConnectionBase(String url, Properties info) {
		if (url != null) {
			String text = url;
			if (text.toLowerCase().startsWith("jdbc:")) {
				// The search starts past the colon of "jdbc:", so the text after the second colon
				// remains; e.g. "jdbc:googlesheets:A=1" gives "A=1", and with no second colon
				// nothing is parsed.
				int colon = text.indexOf(':', 5);
				text = colon < 0 ? "" : text.substring(colon + 1);
			}
			parse(text);
		}
		if (info != null) {
			for (String name : info.stringPropertyNames()) {
				properties.put(name.toLowerCase(), info.getProperty(name));
			}
		}
	}

	/**
	 * A quoted value ends at its matching quote, a doubled quote inside gives one quote, and text
	 * after the closing quote up to the next ';' is dropped; e.g. A='it''s' x;B=2 gives a = it's
	 * and b = 2. Unquoted values are trimmed, a repeated name keeps its last value, and text with
	 * no further '=' ends the scan.
	 */
	private void parse(String text) {
		int i = 0;
		while (i < text.length()) {
			while (i < text.length() && (text.charAt(i) == ';' || text.charAt(i) == ' ')) i++;
			int eq = text.indexOf('=', i);
			if (eq < 0) break;
			String name = text.substring(i, eq).trim();
			int j = eq + 1;
			while (j < text.length() && text.charAt(j) == ' ') j++;
			StringBuilder value = new StringBuilder();
			if (j < text.length() && (text.charAt(j) == '"' || text.charAt(j) == '\'')) {
				char quote = text.charAt(j++);
				while (j < text.length()) {
					char c = text.charAt(j++);
					if (c == quote) {
						if (j < text.length() && text.charAt(j) == quote) {
							value.append(c);
							j++;
						} else {
							break;
						}
					} else {
						value.append(c);
					}
				}
				int semi = text.indexOf(';', j);
				j = semi < 0 ? text.length() : semi;
			} else {
				int semi = text.indexOf(';', j);
				int end = semi < 0 ? text.length() : semi;
				value.append(text.substring(j, end).trim());
				j = end;
			}
			// An empty name such as in "=5" is skipped rather than stored.
			if (name.length() > 0) properties.put(name.toLowerCase(), value.toString());
			// Steps past the ';' or past the end of text, which ends the outer loop.
			i = j + 1;
		}
	}

	@Override
	public synchronized SheetsConnector getConnector() {
		if (connector == null) {
			connector = new SheetsConnector(this);
		}
		return connector;
	}
}
