/*
 * Backs both SELECT reads and the key-row reads of writes. open builds an initialized request for
 * a table name, taking settings, range and columns from SheetsRequestBuilder. list may then move
 * range: it narrows it to the key row or pages it forward, so one request object serves one read.
 * Each fetched line gets its sheet number and is mapped by SheetRowMapper. Its values are then
 * picked by the columns' ordinal attributes.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads the rows of a sheet table: GETs getValuesUrl() with buildRenderQuery and names the values
 * through SheetRowMapper. The key column holds the sheet row number (the column number with
 * Orientation=COLUMNS); a WHERE Id = n reads that row alone. Rows past the first range are read
 * in pages of pageSize rows up to the sheet's row count, unless the table has a range of its own.
 */
public class SheetsListRequest extends SheetsRequestBuilder implements ListConnection {

	/** The rows of table for a SELECT, or null when the table list has no such table. */
	public static TableResult read(ConnectionBase connection, TableRef table, SqlStatement statement, Object[] args) throws Exception {
		SheetsFactory factory = connection.getSheets(null, null, table.getName(), true);
		SelectStatement query = new SelectStatement(table);
		// Resolving FROM against the factory may change the name to the one the table list uses;
		// an unresolved table keeps the given name.
		new ReferenceResolver(null, new ArrayList<Exception>()).visit(query, factory);
		String name = query.from().isResolved() ? query.from().getName() : table.getName();
		if (factory.find(name) == null) {
			return null;
		}
		if (statement == null) {
			// Without a statement a bare SELECT is used, so no WHERE narrows the read.
			statement = new SqlStatement(StatementType.SELECT, new TableRef(table.getName()), null, null, null, null);
		}
		return open(connection, name, statement).list(statement.getWhere(), args);
	}

	static SheetsListRequest open(Connection connection, String table, SqlStatement statement) throws DriverException {
		ConnectionConfig config = new ConfigBuilder().build();
		config.put("connection", connection);
		config.put("table", table);
		config.put("query", statement);
		SheetsListRequest request = new SheetsListRequest();
		request.initialize(config);
		return request;
	}

	boolean byColumns() {
		return StringUtils.equalsIgnoreCase(settings.get("Orientation"), "COLUMNS");
	}

	/** The number of the first line read: its sheet row, or its sheet column with Orientation=COLUMNS. */
	int firstLine() {
		return Math.max(byColumns() ? range.getColumnIndex() : range.getStart(), 1);
	}

	/** The lines of the range as the answer gives them: values under "0", "1", ... */
	Vector<QueryParams> fetch() throws DriverException {
		QueryParams query = new QueryParams();
		query.set("ValueRenderOption", StringUtils.defaultIfEmpty(settings.get("ValueRenderOption"), "FORMATTED_VALUE"));
		query.set("DateTimeRenderOption", StringUtils.defaultIfEmpty(settings.get("DateTimeRenderOption"), "FORMATTED_STRING"));
		query.set("Orientation", byColumns() ? "COLUMNS" : "ROWS");
		query.set("APIKey", apiKey);
		ConnectionConfig op = new ConfigBuilder().build();
		for (String name : settings.names()) {
			op.put(name, settings.get(name));
		}
		op.put("connection", connection);
		op.put("url", getValuesUrl() + "?" + buildRenderQuery(query));
		createRequest(null, tableName).execute(op);
		return new Vector<QueryParams>(((RowListResult) op.getResult()).getRows());
	}

	/** The table's rows: the key column, then each column's value by its ordinal. */
	TableResult list(WhereClause where, Object[] args) throws DriverException {
		// The key shortcut is only taken by rows; with COLUMNS every line is read.
		int key = byColumns() ? -1 : keyRow(where, args);
		int first = firstLine();
		List<QueryParams> rows = new ArrayList<QueryParams>();
		String[] names = new String[columns.size()];
		for (int c = 0; c < names.length; c++) {
			names[c] = columns.get(c).getName();
		}
		if (key > 0) {
			// A key on the header line gives no rows. For example, with the header in row 1, WHERE
			// Id = 1 returns an empty result.
			if (hasHeader && key == first) {
				return new TableResult(names, rows);
			}
			// first moves to the key, so the row's number below is the key itself.
			range.setStart(key);
			range.setEnd(key);
			first = key;
		}
		SheetRowMapper mapper = new SheetRowMapper(connection, byColumns() || range.getColumnIndex() < 1 ? null : "t#" + range.toA1());
		ConnectionConfig options = new ConfigBuilder().build();
		options.put("connection", connection);
		// The header flag goes to the mapper only for a full read, since a single key row contains
		// no header line.
		options.put("header", String.valueOf(hasHeader && key <= 0));
		options.put("Orientation", byColumns() ? "COLUMNS" : "ROWS");
		mapper.initialize(options);
		String keyName = RangeUtils.getKeyColumn(connection);
		// Paging applies only to full row reads of tables that are not bounded.
		boolean paged = key <= 0 && !byColumns() && !bounded();
		// After each pass, the next start is nextPage() while paging and the range ends before the
		// sheet's row count, else 0, which stops. For example, rows 1–100 of 250 with pageSize 100
		// read 101–200, then 201–300, then stop.
		for (int start = first; start > 0; start = paged && range.getEnd() > 0 && range.getEnd() < getRowCount() ? nextPage() : 0) {
			Vector<QueryParams> lines = fetch();
			for (int i = 0; i < lines.size(); i++) {
				QueryParams line = RowFactory.create();
				// The key value is the sheet line number, start plus the offset in the page.
				line.set(keyName, String.valueOf(start + i));
				line.set("rows@next", null);
				StringUtils.copyValues(lines.get(i), line, false);
				mapper.mapRow(line);
				// The first line is dropped when the mapper excludes it; unless showEmptyRows,
				// lines whose values are all empty are dropped too.
				if ((start + i == first && !mapper.includeFirstRow()) || (!showEmptyRows && lines.get(i).getValues().stream().allMatch(StringUtils::isEmpty))) {
					continue;
				}
				QueryParams row = RowFactory.create();
				row.set(names[0], line.get(keyName));
				for (int c = 1; c < names.length; c++) {
					int ordinal = StringUtils.toInt(columns.get(c).getAttribute("ordinal"), 0);
					// Values sit under lower-case letters or under r plus the ordinal. For
					// example, ordinal 3 reads c by rows or r3 by columns.
					String value = line.get(byColumns() ? "r" + ordinal : A1Range.columnName(ordinal - 1).toLowerCase());
					// An empty cell becomes null in the row.
					row.set(names[c], StringUtils.isEmpty(value) ? null : value);
				}
				rows.add(row);
			}
		}
		return new TableResult(names, rows);
	}

	/** Moves the range to the next pageSize rows after it; gives their first row. */
	private int nextPage() {
		int start = range.getEnd() + 1;
		range.setStart(start);
		// A page holds at least one row, even when pageSize is 0 or negative.
		range.setEnd(start + Math.max(pageSize, 1) - 1);
		return start;
	}

	/** A range table or a DefineTables table: reads stay inside its range. */
	private boolean bounded() throws DriverException {
		return RangeUtils.isRange(connection, tableName) || StringUtils.toBoolean(sheetMeta.get("other:IsUserDefine"), false);
	}

	/** The row named by a "key = value" term of the WHERE's top-level ANDs, within the range; else 0. */
	private int keyRow(WhereClause where, Object[] args) throws DriverException {
		List<Expression> terms = new ArrayList<Expression>();
		if (where != null) {
			terms.add(where.getCondition());
		}
		// terms grows while it is walked: an AND's children are appended, so nested ANDs are
		// flattened. OR and other operators are never entered.
		for (int i = 0; i < terms.size(); i++) {
			if (!(terms.get(i) instanceof BaseExpression)) {
				continue;
			}
			BaseExpression e = (BaseExpression) terms.get(i);
			if (e.getOperator() == Operator.AND) {
				terms.addAll(e.children());
			} else if (e.getOperator() == Operator.EQUAL) {
				// The key may stand on either side of the equality.
				Expression column = e.left() instanceof ColumnAlias ? e.left() : e.right();
				Expression value = column == e.left() ? e.right() : e.left();
				if (column instanceof ColumnAlias && value instanceof ConstantExpression
						&& StringUtils.equalsIgnoreCase(column.getName(), primaryKey)) {
					Number n = value.eval(new EvalContext(args == null ? new Object[0] : args)).toNumber();
					int row = n == null ? 0 : n.intValue();
					// A key before the first line, or past the end of a bounded range, gives 0, so
					// the whole range is read instead. For example, a bounded range of rows 2–10
					// with Id = 12 gives 0.
					return row >= firstLine() && (range.getEnd() <= 0 || !bounded() || row <= range.getEnd()) ? row : 0;
				}
			}
		}
		return 0;
	}
}
