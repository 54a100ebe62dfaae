/*
 * Builds and sends the Sheets values requests for writes to one table. The range, columns, key
 * name and settings it uses come from SheetsRequestBuilder during initialize and initState, so
 * initialize must run before write or append. write first reads the key row through a
 * SheetsListRequest from reader. It then narrows range to the cells to touch and sends a PUT or a
 * clear through SheetWriter.send. append sends a values append or, by columns, a PUT placed after
 * the last line it reads.
 */
package PelbeVik;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The request builder of a write to one sheet table: the sheet, range and columns of the statement's
 * table. write() runs an UPDATE (PUT the key row's cells) or DELETE (clear the key row's table cells) by
 * key; append() adds rows after the table's data (INSERT), columns after it with Orientation=COLUMNS.
 */
public class SheetWriteRequest extends SheetsRequestBuilder {
	private Object[] params;

	@Override
	public void initialize(ConnectionConfig config) throws DriverException {
		// The bound '?' values; initState and write evaluate the statement with them.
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
		// Only unset or empty settings are filled, so a value given in the connection's settings
		// wins over these defaults.
		if (StringUtils.isNullOrEmpty(settings.get(name))) {
			settings.set(name, value);
		}
	}

	@Override
	public void initState() throws DriverException {
		super.initState();
		columnMapper.setStatement(sqlStatement, params);
	}

	/**
	 * UPDATE or DELETE of the row named by WHERE Id = value; the answer as a row marked by markSuccess,
	 * AffectedRows 0 (and nothing written) when the table has no such row or it fails the WHERE.
	 */
	public QueryParams write() throws DriverException {
		Hashtable<String, ColumnSpec> filters = columnMapper.getFilters();
		ColumnSpec key = filters.get(primaryKey);
		// A key that is 0, negative or not a number (toInt gives 0) is refused as well as a
		// missing one, since sheet lines count from 1.
		if (key == null || StringUtils.toInt(key.getValue(), 0) < 1) {
			throw ErrorFactory2.create("500", "[{0}] statement needs a WHERE {1} = value condition", new Object[] { sqlStatement.getType(), RangeUtils.getKeyColumn(connection) });
		}
		if (RangeUtils.containsColumn(sqlStatement.getColumns(), primaryKey)) {
			throw ErrorFactory2.create("500", "Updates with ID or Primary Key is not supported", new Object[0]);
		}
		// The key row as a SELECT with this WHERE reads it (inside the table, below its header), kept when the whole WHERE holds.
		WhereClause where = sqlStatement.getWhere();
		EvalContext eval = new EvalContext(params == null ? new Object[0] : params);
		int found = 0;
		// reader reads just the key row, because keyRow in SheetsListRequest picks the key term
		// out of this same WHERE. Each row read is then tested against the whole condition. For
		// example, WHERE Id = 5 AND Name = 'x' reads row 5 and counts it only when its Name is x.
		for (QueryParams row : reader(where).list(where, params).getRows()) {
			eval.setRow(row::get);
			found += where.matches(eval) ? 1 : 0;
		}
		// The key line's cells from the first to the last column SET (DELETE: of the table's own columns);
		// cells not SET stay null, which leaves them as they are.
		boolean delete = sqlStatement.getType() == StatementType.DELETE, byColumns = StringUtils.equalsIgnoreCase(settings.get("Orientation"), "COLUMNS");
		// first and last are columnOrdinal positions counted from 0, as A1Range.columnName takes
		// them. line is the key, a sheet row (a sheet column with COLUMNS).
		int first = Integer.MAX_VALUE, last = -1, line = StringUtils.toInt(key.getValue(), 0);
		String lastName = null;
		for (int c = 0; c < columns.size(); c++) {
			String name = columns.get(c).getName();
			// The key column is never written; DELETE spans every other table column, UPDATE only
			// the columns in its SET list.
			if (!StringUtils.equalsIgnoreCase(name, primaryKey) && (delete || RangeUtils.containsColumn(sqlStatement.getColumns(), name))) {
				int ordinal = columnOrdinal(name);
				first = Math.min(first, ordinal);
				if (ordinal > last) {
					last = ordinal;
					lastName = name;
				}
			}
		}
		String letter = A1Range.columnName(line - 1);
		// With no match the range stays as it was, and neither branch below sends anything.
		range = found == 0 ? range : new A1Range(byColumns ? letter + (first + 1) + ":" + letter + (last + 1)
				: A1Range.columnName(first) + line + ":" + A1Range.columnName(last) + line);
		JSONObject answer = new JSONObject();
		if (found > 0 && delete) {
			answer = SheetWriter.send(context, "POST", getValuesUrl() + ":clear", new JSONObject());
		} else if (found > 0) {
			JSONArray cells = new JSONArray();
			// Filled up front so that put(index, ...) below can place each SET value at its offset
			// from first.
			for (int i = first; i <= last; i++) {
				cells.put(JSONObject.NULL);
			}
			for (Expression column : sqlStatement.getColumns()) {
				// The SET values are read from the filters map, by lower-case column name. A null
				// value is sent as an empty string, which empties the cell.
				String value = filters.get(column.getName().toLowerCase()).getValue();
				cells.put(columnOrdinal(column.getName()) - first, value == null ? "" : value);
			}
			autoAdjustRange(line, lastName);
			answer = SheetWriter.send(context, "PUT", getValuesUrl() + "?" + buildInputQuery(settings),
					new JSONObject().put("majorDimension", byColumns ? "COLUMNS" : "ROWS").put("values", new JSONArray().put(cells)));
		}
		QueryParams raw = RowFactory.create();
		// Only non-object fields of the answer are copied; nested objects are dropped.
		for (String name : answer.keySet()) {
			if (!(answer.get(name) instanceof JSONObject)) {
				raw.set(name, answer.get(name).toString());
			}
		}
		raw.set(RangeUtils.getKeyColumn(connection), key.getValue());
		Vector<QueryParams> list = new Vector<QueryParams>();
		markSuccess(raw, list);
		new RecordWriter().write(raw);
		// found is the number of rows read that passed the whole WHERE.
		raw.set("AffectedRows", String.valueOf(found));
		return raw;
	}

	/** The read of this table that a SELECT with where makes. */
	private SheetsListRequest reader(WhereClause where) throws DriverException {
		// A plain SELECT over the statement's table carrying only where; a null where reads the
		// whole table.
		return SheetsListRequest.open(connection, tableName, new SqlStatement(StatementType.SELECT, sqlStatement.getTable(), null, where,
				new SelectStatement(sqlStatement.getTable()), null));
	}

	/**
	 * Appends records (column name -> text) after the table's data; each record's columns go to
	 * their ordinals. Gives the sheet row (column with Orientation=COLUMNS) number of the first one.
	 */
	public int append(String[] names, java.util.HashMap[] records) throws DriverException {
		boolean byColumns = StringUtils.equalsIgnoreCase(settings.get("Orientation"), "COLUMNS");
		// start is the 0-based position of the table's first cell: its first row with COLUMNS,
		// else its first column. A table beginning at column C (index 3) gives start 2, so a value
		// in column C lands in cell 0.
		int start = Math.max((byColumns ? getRange().getStart() : getRange().getColumnIndex()) - 1, 0);
		JSONArray rows = new JSONArray();
		for (java.util.HashMap record : records) {
			JSONArray cells = new JSONArray();
			for (String name : names) {
				int at = columnOrdinal(name) - start;
				// Nulls fill any gap before at. A later name with a lower position overwrites its
				// cell in place.
				for (int i = cells.length(); i < at; i++) {
					cells.put(JSONObject.NULL);
				}
				Object value = record.get(name);
				cells.put(at, value == null ? JSONObject.NULL : value);
			}
			rows.put(cells);
		}
		if (byColumns) {
			// Sheets appends rows only, so records as columns are PUT from the column after the table's last line.
			SheetsListRequest table = reader(null);
			int next = table.firstLine() + table.fetch().size();
			range = new A1Range(A1Range.columnName(next - 1) + (start + 1));
			SheetWriter.send(context, "PUT", getValuesUrl() + "?" + buildInputQuery(settings), new JSONObject().put("majorDimension", "COLUMNS").put("values", rows));
			return next;
		}
		JSONObject answer = SheetWriter.send(context, "POST", getValuesUrl() + ":append?" + buildInputQuery(settings),
				new JSONObject().put("values", rows));
		String range = answer.getJSONObject("updates").getString("updatedRange");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("!\\$?[A-Za-z]*\\$?([0-9]+)").matcher(range);
		// The first row number of the updatedRange text. For example, Sheet1!A7:C8 gives 7; text
		// without one gives 0.
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
}
