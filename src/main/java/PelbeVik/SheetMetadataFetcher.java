/*
 * Runs ApiRequests and turns each request's RowListResult into a vector of rows. Every request
 * goes through run, which builds a fresh ConnectionConfig holding the connection and the caller's
 * parameters. fetchAll calls run repeatedly, feeding each page's NextPageToken back through the
 * shared params. Separately, setValue and nextRow build output rows one at a time into getRows.
 * fetch() runs the listener and keeps any failure in getErrors.
 */
package PelbeVik;

import java.util.Vector;

/**
 * Runs ApiRequests for a listener with the connection's state and collects output rows
 * (setValue ... nextRow). fetch() runs the listener itself.
 */
public class SheetMetadataFetcher {
	private final Connection connection;
	private final RowListener listener;
	private final Vector<Exception> errors = new Vector<Exception>();
	private final Vector<QueryParams> rows = new Vector<QueryParams>();
	private QueryParams current = RowFactory.create();

	public SheetMetadataFetcher(Connection connection, RowListener listener) {
		this.connection = connection;
		this.listener = listener;
	}

	/** Runs the listener's fetchRows; a failure is recorded in getErrors and raised again. */
	public void fetch() throws Exception {
		try {
			listener.fetchRows();
		} catch (Exception e) {
			errors.add(e);
			throw e;
		}
	}

	public Vector<Exception> getErrors() {
		return errors;
	}

	/** Runs request with params (every value copied into the operation's bag) and returns the rows of its RowListResult. */
	private Vector<QueryParams> run(ApiRequest request, QueryParams params) throws SqlException {
		ConnectionConfig config = new ConfigBuilder().build();
		config.put("connection", connection);
		for (String name : params.names()) {
			for (int i = 0; i < params.count(name); i++) {
				// Each value of name, repeats included, is put under name plus '#'.
				config.put(name + "#", params.getAt(name, i));
			}
		}
		try {
			request.execute(config);
		} catch (SqlException e) {
			throw e;
		} catch (DriverException e) {
			// The status code, message and cause are kept, so callers handle a single SqlException
			// type.
			throw new SqlException(e.getStatusCode(), e.getMessage(), e);
		}
		RowListResult result = config.getResult();
		// A request that leaves no result gives an empty page, which also ends the fetchAll loop.
		return result == null ? new Vector<QueryParams>() : new Vector<QueryParams>(result.getRows());
	}

	/** One page of request's rows, each handed to handler. */
	public void fetch(ApiRequest request, QueryParams params, SchemaHandler handler) throws SqlException {
		for (QueryParams row : run(request, params)) {
			handler.collectSpreadsheet(row);
		}
	}

	/** One page of request's rows. */
	public QueryParams[] fetch(ApiRequest request, QueryParams params, QueryParams row) throws SqlException {
		return run(request, params).toArray(new QueryParams[0]);
	}

	/** Every page of request's rows: while the last row has a NextPageToken it is sent for the next page. */
	public QueryParams[] fetchAll(ApiRequest request, QueryParams params) throws SqlException {
		Vector<QueryParams> all = new Vector<QueryParams>();
		String token;
		do {
			Vector<QueryParams> page = run(request, params);
			all.addAll(page);
			// The token comes from the last row of the page; an empty page gives null, which stops
			// the loop.
			token = page.isEmpty() ? null : page.lastElement().get("NextPageToken");
			// params is changed in place, so the next run sends the token; a null token is set
			// too.
			params.set("NextPageToken", token);
		} while (!StringUtils.isNullOrEmpty(token));
		// Removed after the last page, so the caller's params end without a token.
		params.remove("NextPageToken");
		return all.toArray(new QueryParams[0]);
	}

	public void setValue(String name, String value) {
		current.set(name, value);
	}

	public void nextRow() {
		// The finished row is kept as is and a new one is started, so later setValue calls cannot
		// touch it; values set after the last nextRow never reach getRows.
		rows.add(current);
		current = RowFactory.create();
	}

	public Vector<QueryParams> getRows() {
		return rows;
	}
}
