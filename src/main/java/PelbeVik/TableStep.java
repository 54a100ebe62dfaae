/*
 * A request step whose apply stores id as the config's "table" entry; the client is not used.
 */
package PelbeVik;

/**
 * Names the table the request is for.
 */
public class TableStep extends RequestSteps {
	private final String id;

	public TableStep(String id) {
		this.id = id;
	}

	@Override
	public void apply(ConnectionConfig config, HttpClient client) {
		config.put("table", id);
	}
}
