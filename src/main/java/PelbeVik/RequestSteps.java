/*
 * Factories for the configurable steps of a RequestPipeline. Each is an anonymous RequestSteps
 * that captures its arguments, and each step runs once per execute, before the GET is sent.
 */
package PelbeVik;

import java.util.Hashtable;
import java.util.Map;

/**
 * One step of a RequestPipeline: it prepares the operation's bag and the client before the request
 * is sent. The static methods make the configurable steps.
 */
public abstract class RequestSteps {
	public abstract void apply(ConnectionConfig config, HttpClient client) throws DriverException;

	/** With ignoreErrorValues, cells holding a sheet error value (#N/A, #REF!, ...) are read as null. */
	public static RequestSteps forErrors(final boolean ignoreErrorValues, boolean hasUserParams) {
		return new RequestSteps() {
			public void apply(ConnectionConfig config, HttpClient client) {
				// Stored as the text "true" or "false", which toRows reads back with
				// StringUtils.toBoolean.
				config.put("ignoreErrorValues", String.valueOf(ignoreErrorValues));
			}
		};
	}

	/** User params named "header:Name" become request headers. */
	public static RequestSteps forHeaders(final Hashtable<String, String> userParams) {
		return new RequestSteps() {
			public void apply(ConnectionConfig config, HttpClient client) {
				for (Map.Entry<String, String> e : userParams.entrySet()) {
					// The prefix test ignores case, and substring(7) drops the seven characters of
					// "header:", so "HEADER:Accept" sets the Accept header.
					if (e.getKey().toLowerCase().startsWith("header:")) client.setHeader(e.getKey().substring(7), e.getValue());
				}
			}
		};
	}

	/** The other user params become query parameters. */
	public static RequestSteps forQuery(final Hashtable<String, String> userParams) {
		return new RequestSteps() {
			public void apply(ConnectionConfig config, HttpClient client) {
				for (Map.Entry<String, String> e : userParams.entrySet()) {
					// Together with forHeaders, this sends each user param either to a header or
					// to a query parameter, never to both.
					if (!e.getKey().toLowerCase().startsWith("header:")) client.setParam(e.getKey(), e.getValue());
				}
			}
		};
	}

	/** The connection's APIKey is sent as the key parameter unless the url already has one. */
	public static RequestSteps forConnection(final ConnectionOptions connection, Hashtable<String, String> userParams, String id) {
		return new RequestSteps() {
			public void apply(ConnectionConfig config, HttpClient client) {
				String key = connection == null ? null : connection.getProperty("APIKey");
				String url = config.getString("url");
				// The test is a plain substring search for "key=" in the url text; with no url, or
				// no such text, the APIKey is added.
				if (!StringUtils.isNullOrEmpty(key) && (url == null || !url.contains("key="))) client.setParam("key", key);
			}
		};
	}
}
