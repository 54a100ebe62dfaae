/*
 * The config is not read; the header stays on the client for its later requests.
 */
package PelbeVik;

/**
 * Asks for a JSON answer.
 */
public class DefaultStep extends RequestSteps {
	@Override
	public void apply(ConnectionConfig config, HttpClient client) {
		client.setHeader("Accept", "application/json");
	}
}
