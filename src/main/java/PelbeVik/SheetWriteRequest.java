package PelbeVik;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request builder of a write to one sheet table: the sheet, range and columns of the statement's
 * table. write() runs an UPDATE (PUT the key row's cells) or DELETE (clear the key row) by key;
 * append() adds rows after the table's data (INSERT).
 */
public class SheetWriteRequest extends SheetsRequestBuilder {
	private Object[] params;

	@Override
	public void initialize(ConnectionConfig config) throws DriverException {
		params = config.get("params");
		super.initialize(config);
		setDefault("Orientation", "ROWS");
		setDefault("ValueInputOption", "USER_ENTERED");
		setDefault("ValueRenderOption", "FORMATTED_VALUE");
		setDefault("DateTimeRenderOption", "FORMATTED_STRING");
		maxColumn = getColumnCount();
		maxRow = getRowCount();
	}

	private void setDefault(String name, String value) {
		if (StringUtils.isNullOrEmpty(settings.get(name))) {
			settings.set(name, value);
		}
	}

	@Override
	public void initState() throws DriverException {
		super.initState();
		columnMapper.setStatement(sqlStatement, params);
	}

	/** UPDATE or DELETE of the row named by WHERE Id = value; the answer as a row marked by markSuccess. */
	public QueryParams write() throws DriverException {
		Hashtable<String, ColumnSpec> filters = columnMapper.getFilters();
		ColumnSpec key = filters.get(primaryKey);
		if (key == null || StringUtils.toInt(key.getValue(), 0) < 1) {
			throw ErrorFactory2.create("500", "[{0}] statement needs a WHERE {1} = value condition", new Object[] { sqlStatement.getType(), RangeUtils.getKeyColumn(connection) });
		}
		if (RangeUtils.containsColumn(sqlStatement.getColumns(), primaryKey)) {
			throw ErrorFactory2.create("500", "Updates with ID or Primary Key is not supported", new Object[0]);
		}
		JSONObject answer;
		if (sqlStatement.getType() == StatementType.DELETE) {
			answer = SheetWriter.send(context, "POST", getValuesUrl() + ":clear", new JSONObject());
		} else {
			// The range runs from the first to the last filter column (as buildFilter made it); cells
			// not SET stay null, which leaves them as they are.
			int first = Integer.MAX_VALUE, last = -1;
			String lastName = null;
			for (ColumnSpec spec : filters.values()) {
				if (!StringUtils.equalsIgnoreCase(spec.getName(), "Id")) {
					int ordinal = columnOrdinal(spec.getName());
					first = Math.min(first, ordinal);
					if (ordinal > last) {
						last = ordinal;
						lastName = spec.getName();
					}
				}
			}
			JSONArray cells = new JSONArray();
			for (int i = first; i <= last; i++) {
				cells.put(JSONObject.NULL);
			}
			for (Expression column : sqlStatement.getColumns()) {
				String value = filters.get(column.getName().toLowerCase()).getValue();
				cells.put(columnOrdinal(column.getName()) - first, value == null ? "" : value);
			}
			autoAdjustRange(StringUtils.toInt(key.getValue(), 0), lastName);
			answer = SheetWriter.send(context, "PUT", getValuesUrl() + "?" + buildInputQuery(settings),
					new JSONObject().put("values", new JSONArray().put(cells)));
		}
		QueryParams raw = RowFactory.create();
		for (String name : answer.keySet()) {
			if (!(answer.get(name) instanceof JSONObject)) {
				raw.set(name, answer.get(name).toString());
			}
		}
		raw.set(RangeUtils.getKeyColumn(connection), key.getValue());
		Vector<QueryParams> list = new Vector<QueryParams>();
		markSuccess(raw, list);
		new RecordWriter().write(raw);
		return raw;
	}

	/**
	 * Appends records (column name -> text) after the table's data; each record's columns go to
	 * their ordinals. Gives the sheet row number of the first appended row.
	 */
	public int append(String[] names, java.util.HashMap[] records) throws DriverException {
		int start = Math.max(getRange().getColumnIndex() - 1, 0);
		JSONArray rows = new JSONArray();
		for (java.util.HashMap record : records) {
			JSONArray cells = new JSONArray();
			for (String name : names) {
				int at = columnOrdinal(name) - start;
				for (int i = cells.length(); i < at; i++) {
					cells.put(JSONObject.NULL);
				}
				Object value = record.get(name);
				cells.put(at, value == null ? JSONObject.NULL : value);
			}
			rows.put(cells);
		}
		JSONObject answer = SheetWriter.send(context, "POST", getValuesUrl() + ":append?" + buildInputQuery(settings),
				new JSONObject().put("values", rows));
		String range = answer.getJSONObject("updates").getString("updatedRange");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("!\\$?[A-Za-z]*\\$?([0-9]+)").matcher(range);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
}
