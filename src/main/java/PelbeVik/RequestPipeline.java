/*
 * Runs a Sheets read. execute configures a GoogleDriveConnector from the bag, lets each added
 * RequestSteps adjust the bag and the connector's client in the order they were added, sends one
 * GET and stores the rows built by toRows as the bag's result. toRows picks the repeated elements
 * with a small '/'-path selector and flattens each one into a row, then adds the extra named
 * values to every row.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GETs the "url" of the operation's bag (after its steps ran) and turns the JSON answer into rows:
 * one per element under repeatElementXpath (e.g. /json/sheets/properties), nested names joined with
 * '.', plus each elementpath#/elementname# pair (e.g. json/spreadsheetId as __spreadsheetid).
 */
public class RequestPipeline implements ApiRequest {
	/**
	 * Matches only a whole cell that is exactly one sheet error value, such as #N/A or #DIV/0!;
	 * the '?' in NAME? is escaped.
	 */
	private static final Pattern ERROR_VALUE = Pattern.compile("#(N/A|REF!|VALUE!|DIV/0!|NUM!|NAME\\?|NULL!|ERROR!)");
	private final Vector<RequestSteps> steps = new Vector<RequestSteps>();

	public void add(RequestSteps step) {
		steps.add(step);
	}

	@Override
	public String getName() {
		return "GetSheetData";
	}

	@Override
	public void execute(ConnectionConfig config) throws DriverException {
		GoogleDriveConnector connector = new GoogleDriveConnector();
		connector.configure(config);
		// Steps run before "url" is read, so a step may change the url or add headers and
		// parameters to the client.
		for (RequestSteps step : steps) {
			step.apply(config, connector.connection);
		}
		config.setResult(new RowListResult(toRows(send(connector, "GET", config.getString("url"), null), config)));
	}

	/** Sends one request through connector's client (body may be null), logged as request and answer. */
	static JSONObject send(GoogleDriveConnector connector, String method, String url, JSONObject body) throws DriverException {
		// logResponse runs in finally, so the answer side is logged even when send throws.
		try {
			connector.logRequest(url);
			return connector.connection.send(method, url, body);
		} finally {
			connector.logResponse();
		}
	}

	static Vector<QueryParams> toRows(JSONObject json, ConnectionConfig config) {
		// The flag comes from the bag, where a forErrors step puts it; when it is absent the value
		// is false.
		boolean ignoreErrors = StringUtils.toBoolean(config.getString("ignoreErrorValues"), false);
		QueryParams extra = RowFactory.create();
		// elementpath and elementname are parallel lists: entry i of each gives one extra column,
		// set to the text of the first node found, or to null when nothing is found.
		for (int i = 0; i < config.count("elementpath"); i++) {
			List<Object> found = select(json, config.getAt("elementpath", i));
			extra.set((String) config.getAt("elementname", i), found.isEmpty() ? null : text(found.get(0), false));
		}
		Vector<QueryParams> rows = new Vector<QueryParams>();
		for (Object element : select(json, config.getString("repeatElementXpath"))) {
			QueryParams row = RowFactory.create();
			flatten(row, "", element, ignoreErrors);
			// The same extra values are added to every row.
			StringUtils.copyValues(extra, row, false);
			rows.add(row);
		}
		return rows;
	}

	/** The nodes at path ("/json/a/b"; arrays on the way are walked element by element). */
	private static List<Object> select(JSONObject json, String path) {
		ArrayList<String> seg = new ArrayList<String>();
		// Empty segments from leading, doubled or trailing slashes are dropped, so a null or empty
		// path selects the root itself and gives one row for the whole answer.
		for (String s : (path == null ? "" : path).split("/")) {
			if (s.length() > 0) seg.add(s);
		}
		// A leading "json" segment names the root, so "/json/values" and "/values" select the same
		// nodes.
		if (!seg.isEmpty() && seg.get(0).equals("json")) seg.remove(0);
		List<Object> out = new ArrayList<Object>();
		select(json, seg, 0, out);
		return out;
	}

	private static void select(Object node, List<String> seg, int i, List<Object> out) {
		// At the end of the path an array yields its elements: "/json/values" on
		// {"values":[[1,2],[3]]} gives two nodes, [1,2] and [3].
		if (i == seg.size()) {
			if (node instanceof JSONArray) {
				for (Object element : (JSONArray) node) out.add(element);
			} else {
				out.add(node);
			}
		} else if (node instanceof JSONArray) {
			// An array met before the end uses up no segment; each of its elements is matched
			// against the same segment.
			for (Object element : (JSONArray) node) select(element, seg, i, out);
		} else if (node instanceof JSONObject && ((JSONObject) node).has(seg.get(i))) {
			select(((JSONObject) node).get(seg.get(i)), seg, i + 1, out);
		}
	}

	/**
	 * Nested objects extend the prefix with "key."; arrays inside an object become their JSON
	 * text. For example, {"a":{"b":1},"c":[2]} gives a.b = "1" and c = "[2]", a row array
	 * ["x","y"] gives columns 0 and 1, and a scalar gives a column named value.
	 */
	private static void flatten(QueryParams row, String prefix, Object node, boolean ignoreErrors) {
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			for (String key : object.keySet()) {
				Object value = object.get(key);
				if (value instanceof JSONObject) {
					flatten(row, prefix + key + ".", value, ignoreErrors);
				} else {
					row.set(prefix + key, text(value, ignoreErrors));
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray array = (JSONArray) node;
			for (int i = 0; i < array.length(); i++) row.set(prefix + i, text(array.get(i), ignoreErrors));
		} else {
			row.set(prefix + "value", text(node, ignoreErrors));
		}
	}

	private static String text(Object value, boolean ignoreErrors) {
		// Both Java null and JSON null become null instead of the text "null".
		if (value == null || value == JSONObject.NULL) return null;
		String s = String.valueOf(value);
		// Error values become null only when ignoreErrors is set; the elementpath values are
		// passed false, so they are always kept as text.
		return ignoreErrors && ERROR_VALUE.matcher(s).matches() ? null : s;
	}
}
