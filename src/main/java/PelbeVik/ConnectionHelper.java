/*
 * Copies connection properties into an HttpClient's options and into a QueryParams settings
 * object.
 */
package PelbeVik;

import java.util.Map;

public class ConnectionHelper {
	/** Connection properties handed to the HTTP client as options, when the connection has them. */
	private static final String[] CLIENT_OPTIONS = { "Timeout", "ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword",
			"ProxyAuthScheme", "FirewallType", "FirewallServer", "FirewallPort", "FirewallUser", "FirewallPassword" };

	public static void applyOptions(HttpClient client, ConnectionOptions options) {
		for (String name : CLIENT_OPTIONS) {
			String value = options.getProperty(name);
			if (!StringUtils.isNullOrEmpty(value)) {
				// Sent as "Name=Value", which HttpClient.option stores under the lower-cased name;
				// missing or empty properties are skipped so the client keeps its own defaults.
				client.option(name + "=" + value);
			}
		}
	}

	/** A copy of the connection's properties. */
	public static QueryParams buildSettings(ConnectionOptions options) {
		QueryParams settings = new QueryParams();
		// Keys arrive already lower-cased, since every put into properties lower-cases the name.
		for (Map.Entry<String, String> e : options.properties.entrySet()) {
			settings.set(e.getKey(), e.getValue());
		}
		return settings;
	}
}
