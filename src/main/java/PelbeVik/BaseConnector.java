/*
 * Shared state for connectors; it declares fields only, which subclasses assign and use.
 */
package PelbeVik;

/**
 * A connector that runs requests through an HttpClient: the connection's settings, the client and
 * the bag of the operation being run.
 */
public abstract class BaseConnector {
	protected QueryParams settings;
	protected HttpClient client;
	protected ConnectionConfig config;
}
