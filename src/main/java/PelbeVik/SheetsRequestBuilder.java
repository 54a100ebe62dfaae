/*
 * Configures Google Sheets requests from connection settings and the parsed SQL statement. It
 * builds the request pipeline, works out which sheet and A1 range a table maps to, narrows that
 * range from filters, and writes the query strings for the Sheets values and Drive endpoints.
 * initialize reads the options, runs the base initialize, then runs applyOptions, which validates
 * columns, resolves the sheet or range and its metadata, and sets range and headerIndex. The
 * range, sheetMeta and columns fields are shared state that the URL builders and columnOrdinal
 * read later, so initialize has to run first.
 */
package PelbeVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SheetsRequestBuilder extends RequestBase {
	/**
	 * Message paths passed to StringUtils.setErrorPaths in initialize, together with the code
	 * paths and rate-limit codes below.
	 */
	public static final String[] ERROR_MESSAGE_PATHS = {
			"/json/error/message",
			"/json/error/status",
			"/json/error_description"
	};

	public static final String[] ERROR_CODE_PATHS = { 
			"/json/error/code",
			"/json/error"
	};

	public static final String[] ERROR_CODE_PATH = {
			"/json/error/code"
	};

	/**
	 * Status codes passed to setErrorPaths as the rate-limit list.
	 */
	public static final String[] RATE_LIMIT_CODES = {
			"429"
	};

	/**
	 * Set in turn by resolveSheet, applySheetMeta, buildFilter and the insertEmptyToDeleteAll
	 * option, so the last step that applies wins.
	 */
	public A1Range range = null;

	/**
	 * initialize replaces this default with the IgnoreErrorValues option, which itself defaults to
	 * false.
	 */
	protected boolean ignoreErrorValues = true;
	public boolean hasHeader = false;
	public boolean isColumnOriented = false;
	public boolean showEmptyRows = false;
	/**
	 * Taken from the primary key column's other:headerindex attribute, or 0 when that is absent.
	 */
	public int headerIndex;

	public int pageSize = 1000;

	public String apiKey = "";
	public String primaryKey = "";

	/**
	 * Stays unset for the sheets, folders and spreadsheets tables, which skip resolution.
	 */
	public SheetMeta sheetMeta;

	/**
	 * autoAdjustRange compares against these to decide whether the sheet must grow.
	 */
	public int maxColumn;
	public int maxRow;

	public String rangeName;

	/**
	 * The shared steps from configureRequest come first, and the table and response steps are
	 * always appended after them.
	 */
	protected RequestPipeline createRequest(Hashtable<String, String> userParams,
	                                     String id) throws DriverException {
		RequestPipeline result = new RequestPipeline();
		configureRequest(userParams, result, id);
		result.add(new TableStep(id));
		result.add(new ResponseStep());
		return result;
	}

	protected void configureRequest(Hashtable<String, String> userParams,
	                                RequestPipeline result, String id) throws DriverException {
		// A null map is swapped for an empty one so the size check and the step factories always
		// get a map.
		if (userParams == null) {
			userParams = new Hashtable<String, String>();
		}

		// Only list and read connections get the error step, and it is told whether any user
		// parameters were given.
		if ((this instanceof ListConnection) || 
				(this instanceof ReadConnection)) {
			result.add(RequestSteps.forErrors(ignoreErrorValues, userParams.size() > 0));
		}

		result.add(RequestSteps.forHeaders(userParams));
		result.add(new DefaultStep());
		result.add(RequestSteps.forQuery(userParams));
		result.add(RequestSteps.forConnection(connection, userParams, id));
	}

	public static String buildRenderQuery(QueryParams queryParams) throws DriverException
	{
		// Orientation supplies majorDimension. The key parameter comes last and only when APIKey
		// is non-empty.
		return "valueRenderOption=" + queryParams.get("ValueRenderOption") +
				"&dateTimeRenderOption=" + queryParams.get("DateTimeRenderOption") +
				"&majorDimension=" + queryParams.get("Orientation") +
				"&prettyPrint=false" + apiKeyParam(queryParams);
	}

	public static String buildInputQuery(QueryParams queryParams) throws DriverException
	{
		// IncludeValuesInResponse defaults to True when empty; the other options are inserted as
		// returned.
		return "valueInputOption=" + queryParams.get("ValueInputOption") +
				"&responseValueRenderOption=" + queryParams.get("ValueRenderOption") +
				"&responseDateTimeRenderOption=" + queryParams.get("DateTimeRenderOption") +
				"&includeValuesInResponse=" + StringUtils.defaultIfEmpty(queryParams.get("IncludeValuesInResponse"), "True") +
				apiKeyParam(queryParams);
	}

	private static String apiKeyParam(QueryParams queryParams) throws DriverException
	{
		// Returns an empty string when there is no key, so callers can always append the result.
		return StringUtils.isEmpty(queryParams.get("APIKey")) ? "" : "&key=" + queryParams.get("APIKey");
	}

	public static void fillParams(HashMap requestParams, QueryParams outParams) throws DriverException {
		// Clears the output first so it holds only this map's entries. Every key and value must be
		// a String, or the cast throws.
		outParams.reset(null);

		Enumeration keys = StringUtils.keys(requestParams);

		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = (String)requestParams.get(key);
			outParams.set(key, value);
		}
	}

	protected static void markSuccess(QueryParams raw, Vector<QueryParams> list) throws DriverException
	{
		raw.set("ErrorMessage", raw.get("message"));
		// Success is True only when the row has no message entry. The row is then appended to the
		// list.
		raw.set("Success", raw.count("message") == 0 ? "True" : "False");
		list.add(raw);
	}

	@Override
	public void initialize(ConnectionConfig newConfig) throws DriverException
	{
		ConnectionOptions options = (ConnectionOptions)newConfig.get("connection");
		ignoreErrorValues = options.getBoolean("IgnoreErrorValues", false);

		super.initialize(newConfig);

		// Set to true when Orientation is rows, ignoring case.
		isColumnOriented = StringUtils.equalsIgnoreCase(settings.get("Orientation"), "rows");

		apiKey = connection.getProperty("APIKey");
		// Defaults to id and is lowercased to match the lowercased filter keys that buildFilter
		// creates.
		primaryKey = StringUtils.defaultIfEmpty(connection.getProperty("primaryKeyIdentifier"), "id").toLowerCase();
		columnMapper.setPrimaryKey(primaryKey);

		settings.set("usetransformsink", "true");

		// Runs after the primary key is set, because the header lookup and buildFilter both read
		// primaryKey.
		applyOptions();

		// Setup the error paths.
		StringUtils.setErrorPaths(settings, ERROR_MESSAGE_PATHS, ERROR_CODE_PATHS, ERROR_CODE_PATH, RATE_LIMIT_CODES, "EQUALS", null, null, "json");
	}

	@Override
	public void release() throws DriverException {
	}

	public String getSpreadsheetId() {
		// These getters read sheetMeta, so they throw if it was never set, as for the listing
		// tables.
		return sheetMeta.get("other:SpreadsheetID");
	}

	public String getSheetId() {
		return sheetMeta.get("other:sheetID");
	}

	public String getSheetName() {
		return sheetMeta.get("other:SheetName");
	}

	public A1Range getRange() {
		return range;
	}

	public int getColumnCount() throws DriverException {
		// Any exception while parsing turns into -1.
		try {
			return StringUtils.parseInt(sheetMeta.get("other:columnCount"));
		} catch (Exception e) {
			return -1;
		}
	}

	public int getRowCount() throws DriverException {
		try {
			return StringUtils.parseInt(sheetMeta.get("other:rowCount"));
		} catch (Exception e) {
			return -1;
		}
	}

	private void applyOptions() throws DriverException
	{
		// showEmptyRows defaults to false, the header to true and the page size to 1000.
		showEmptyRows = StringUtils.toBoolean(settings.get("showEmptyRows"), false);
		hasHeader = StringUtils.toBoolean(settings.get("header"), true);

		pageSize = StringUtils.toInt(connection.getProperty("PageSize"), 1000);

		boolean dynamicStatement = false;

		// The assignment inside the condition records whether the statement is dynamic. Columns
		// are loaded and validated only for a static statement.
		if ((sqlStatement != null) && !(dynamicStatement = sqlStatement.isDynamic())) {
			columns = SheetsFactory.getColumns(context, sqlStatement.getTable().getName());
			settings.set("transform:colcount", columns.size() + "");
			validateColumns();
		}

		// The sheets, folders and spreadsheets tables, and dynamic statements, skip range
		// resolution entirely.
		if (!StringUtils.isEmpty(tableName) && !dynamicStatement)
		{
			if (!StringUtils.equalsIgnoreCase(tableName , "sheets") && !StringUtils.equalsIgnoreCase(tableName, "folders") && !StringUtils.equalsIgnoreCase(tableName, "spreadsheets")) {
				// List connections also cap the range at the row scan depth; other connections
				// only resolve the sheet.
				if (this instanceof ListConnection) {
					resolveRange(tableName);
				} else {
					resolveSheet(tableName);
				}

				// Falls back to the factory lookup when resolution left sheetMeta null.
				if (sheetMeta == null) {
					sheetMeta = SheetsFactory.getSheetMeta(context, tableName, true);
				}

				applySheetMeta(sheetMeta);

				// This option overrides every range worked out above with A1:50.
				if (StringUtils.toBoolean(context.getProperty("insertEmptyToDeleteAll"), false)) {
					range = new A1Range("A1:50");
				}

				// Apply header
				if (!columns.isEmpty()) {
					// headerIndex is read from the primary key column's other:headerindex
					// attribute, defaulting to 0.
					headerIndex = StringUtils.toInt(
							SheetsFactory.findColumn(primaryKey, columns).getAttribute("other:headerindex"),
							0
					);
				}
			}
		}
	}

	private void applySheetMeta(SheetMeta sheetMeta) throws DriverException
	{
		// A user-defined sheet with a stored Range uses that range as is; buildFilter may then
		// narrow it further.
		if (StringUtils.toBoolean(sheetMeta.get("other:IsUserDefine"), false) &&
				!StringUtils.isEmpty(sheetMeta.get("other:Range"))) {
			range = new A1Range(sheetMeta.get("other:Range"));
		}

		// Any exception from buildFilter is rethrown wrapped in WrappedException.
		try{
			buildFilter();
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}

	private void buildFilter() throws Exception
	{
		Hashtable<String, ColumnSpec> filterSpecs = null;
		SqlStatement statement = sqlStatement;

		// Connection criteria for this table take priority: each criterion name that is a known
		// column becomes an equality filter under its lowercased name. Otherwise, statements other
		// than SELECT use the column mapper's filters.
		if (connection.getCriteria().contains(tableName) && !columns.isEmpty()) {
			filterSpecs = new Hashtable<String, ColumnSpec>();

			for (QueryParams search : connection.getCriteria().get(tableName)) {
				for (String name : search.names()) {
					if (columns.indexOf(name.toLowerCase(), null) != -1) {
						filterSpecs.put(name.toLowerCase(), new ColumnSpec(name,
								search.get(name), Operator.EQUAL, columns.get(name)));
					}
				}
			}
		} else if ((statement != null) && ((sqlStatement.getType() != StatementType.SELECT))) {
			filterSpecs = columnMapper.getFilters();
		}

		if (filterSpecs != null)
		{
			// Starting from the extremes lets the first ordinal seen set both bounds.
			int lastOrdinal = -1;
			int firstOrdinal = Integer.MAX_VALUE;

			Enumeration enumeration = filterSpecs.keys();
			while (enumeration.hasMoreElements()) {
				String name = (String)enumeration.nextElement();

				// A column named Id, in any case, does not count toward the bounds.
				if (!StringUtils.equalsIgnoreCase("Id", name)) {
					int ordinal = columnOrdinal(name);

					// The range runs from the lowest ordinal's column to the highest's.
					if (ordinal > lastOrdinal) {
						lastOrdinal = ordinal;
					}

					if (ordinal < firstOrdinal) {
						firstOrdinal = ordinal;
					}
				}
			}

			// A range is built only when the primary key is one of the filters, and its value is
			// used as the row. For example, ordinals 2 and 4 with id 7 give columnLetter(1) plus 7
			// through columnLetter(3) plus 7.
			if (filterSpecs.containsKey(primaryKey)) {
				String idValue = filterSpecs.get(primaryKey).getValue();
				range = new A1Range(RangeUtils.columnLetter(firstOrdinal - 1) + idValue + ":" +
						RangeUtils.columnLetter(lastOrdinal - 1) + idValue);
			}
		}
	}
	
	public String resolveBackgroundColorArg(FunctionExpression func) throws DriverException {
		// Exactly one argument is allowed, and both errors name 1 as the limit.
		if (func.getArguments().size() < 1) {
			throw ErrorFactory2.create("500", "Function '{0}' accepts at least {1} arguments",
            		new Object[] { "EffectiveFormatBackgroundColor", "1" });
		}

		if (func.getArguments().size() > 1) {
			throw ErrorFactory2.create("500", "Function '{0}' accepts at most {1} arguments",
            		new Object[] { "EffectiveFormatBackgroundColor", "1" });
		}

		// The argument must be a column alias that is not also a constant. Its name stands in for
		// the function name during validation.
		if (func.getArguments().get(0) instanceof ColumnAlias && !(func.getArguments().get(0)
				instanceof ConstantExpression)) {
			return ((ColumnAlias) func.getArguments().get(0)).getName();
		} else {
			throw ErrorFactory2.create("500", "Function '{0}' requires a column reference as the first argument.",
            		new Object[] { "EffectiveFormatBackgroundColor" });
		}
	}

	private void validateColumns() throws DriverException {
		for (Expression expr : sqlStatement.getTable().getColumns()) {
			String name = expr.getName();

    		// For EffectiveFormatBackgroundColor, it is the referenced column that must exist.
    		if ((expr instanceof FunctionExpression) && StringUtils.equalsIgnoreCase(name, "EffectiveFormatBackgroundColor")) {
    			name = resolveBackgroundColorArg((FunctionExpression)expr);
    		}
			
			// An unknown column that is not a constant is an error when Header is on. With Header
			// off it is added as VARCHAR 255, with ordinal A1Range.columnIndex of its name plus
			// one.
			if (!columns.hasColumn(name, name) && !(expr instanceof ConstantExpression)) {
				if (!StringUtils.toBoolean(settings.get("Header"), true)) {
					Hashtable<String, String> metaData = new Hashtable<String, String>();
					metaData.put("ordinal", (A1Range.columnIndex(name) + 1) + "");
					columns.add(new ColumnDef(new ColumnDef(name, Types.VARCHAR, 255), metaData));
				} else {
					throw ErrorFactory2.create("400", "The column [{0}] does not exist", new Object[] { name });
				}
			}
		}

		columnMapper.setTable(sqlStatement.getTable());
		columnMapper.setStatementType(sqlStatement.getType());
		columnMapper.setColumns(columns);

		// The mapper is built here only when no update or delete carries a WHERE and no insert has
		// a SELECT source.
		boolean update = (sqlStatement.getType() == StatementType.UPDATE && sqlStatement.getUpdate().getWhere() != null);
		boolean delete = (sqlStatement.getType() == StatementType.DELETE && sqlStatement.getDelete().getWhere() != null);
		boolean insert = (sqlStatement.getType() == StatementType.INSERT && sqlStatement.getInsert().getSelect() != null);
		if (!update && !delete && !insert) {
			columnMapper.build();
		}
	}

	private void resolveSheet(String originalSheetName) throws DriverException {
		// A name with a # suffix is split at the last #, so Sheet1#A1:C10 gives sheet Sheet1 and
		// range A1:C10.
		if (RangeUtils.hasRange(connection, originalSheetName)) {
			String sheetName = originalSheetName.substring(0, originalSheetName.lastIndexOf("#"));
			sheetMeta = connection.getSheets(null, null, sheetName, true).find(sheetName);

			range = new A1Range(originalSheetName.substring(originalSheetName.lastIndexOf("#") + 1));

			if (sqlStatement != null) {
				// An explicit range cannot be used with DELETE.
				if (sqlStatement.getType() == StatementType.DELETE) {
					throw ErrorFactory2.create("500", "[{0}] statement with range is not supported", new Object[] { "DELETE" });
				}
			}
		} else {
			sheetMeta = connection.getSheets(null, null, originalSheetName, true).find(originalSheetName);

    		int startRow = 0;
    		int endRow = -1;

    		boolean header = StringUtils.toBoolean(settings.get("Header"), true);

    		if ((sqlStatement != null) && (sqlStatement.getType() == StatementType.SELECT)) {
				if (showEmptyRows) {
					startRow = Math.max(sqlStatement.getPaging().getOffset(), 0);
					endRow = sqlStatement.getPaging().getLimit() > 0 ? sqlStatement.getPaging().getLimit() : endRow;
				}

				// For a SELECT with a header and without showEmptyRows, endRow goes from -1 to -2
				// and back to -1. A non-SELECT with a header ends at 0. With showEmptyRows, LIMIT
				// 10 and a header, it ends at 11.
				if (!showEmptyRows && header) {
					--endRow;
				}
    		}

    		if (header) {
    			endRow++;
    		}

			try {
				// With criteria for the sheet, the row end becomes the number of criteria entries.
				// Exceptions are swallowed and keep the earlier value.
				if (connection.getCriteria().contains(originalSheetName)) {
					endRow = connection.getCriteria().get(originalSheetName).length;
				}
			} catch (Exception ex) {
			}

			range = new A1Range(RangeUtils.buildRange(isColumnOriented, startRow, endRow));
		}
	}

	private void resolveRange(String originalSheetName) throws DriverException {
		resolveSheet(originalSheetName);

		// When the depth is -1 and no explicit range was given, the sheet's row count is used as
		// the end.
		int rowDepth = getRowScanDepth();

		if ((rowDepth == -1) && !RangeUtils.hasRange(connection, originalSheetName)) {
			range.setEnd(getRowCount());
		} else if ((range.getEnd() == 0) || (range.getEnd() > rowDepth)) {
			if (!hasHeader) {
				--rowDepth;
			}

			if (isColumnOriented) {
				range.setEnd(rowDepth + range.getStart());

				// Column-oriented ranges start at 1, never 0.
				if (range.getStart() == 0) {
					range.setStart(1);
				}
			} else {
				range.setEndRow(rowDepth + range.getStart());
			}
		}
	}

	@Override
	public void initState() throws DriverException {
		// Each call creates a fresh cache, pipeline, mapper and filter, then configures the shared
		// steps for the table name with no user parameters.
		resultCache = new ResultCache();
		pipeline = new RequestPipeline();
		columnMapper = new ColumnMapper();	
		rowFilter = new RowFilter();

		configureRequest(null, (RequestPipeline)pipeline, tableName);
	}

	public String getValuesUrl() {
		// Needs both sheetMeta and range to be set. The sheet name and the A1 text pass through
		// StringUtils.encode.
		return "https://sheets.googleapis.com/v4/spreadsheets/" + getSpreadsheetId() +
				"/values/" + getRangeA1();
	}

	public String getRangeA1() {
		// Produces the quoted sheet name, an exclamation mark, then the range.
		return "'" + StringUtils.encode(getSheetName()) + "'!" +
				StringUtils.encode(getRange().toA1());
	}

	public int columnOrdinal(String columnName) throws DriverException {
		ColumnDef colDef = columns.get(columnName);

		// other:ordinal is 1-based and defaults to the column index plus one. Subtracting one
		// makes it 0-based, so -1 means no usable ordinal.
		int ordinal = StringUtils.toInt(colDef.getAttribute("other:ordinal"), colDef.getIndex() +1) - 1;

		if (ordinal == -1) {
			// As a fallback, COLUMNS orientation parses everything after the first character, so
			// C5 gives 5. Other orientations read the name as a column letter index.
			if (StringUtils.equalsIgnoreCase(settings.get("orientation"), "COLUMNS")) {
				ordinal = StringUtils.toInt(columnName.substring(1), -1);
			} else {
				ordinal = A1Range.columnIndex(columnName);
			}
		}

		if (ordinal == -1) {
			throw ErrorFactory2.create("500", ErrorFactory2.localize("Cannot find the ordinal for the specified column."), new Object[] { });
		}

		return ordinal;
	}

	protected void autoAdjustRange(int row, String id) throws DriverException {
		String orientation = settings.get("Orientation");

		// Acts only when AutoAdjustRange is set. It resizes when the column or the row goes past
		// the known size, with the two axes swapped for COLUMNS.
		if (StringUtils.toBoolean(settings.get("AutoAdjustRange"), false)) {
			int nextColumn = columnOrdinal(id);

			boolean columnRequire = StringUtils.equalsIgnoreCase(orientation, "ROWS")
					&& ((nextColumn + 1 > maxColumn) || (row > maxRow));

			boolean rowRequire = StringUtils.equalsIgnoreCase(orientation, "COLUMNS")
					&& ((nextColumn + 1 > maxRow) || (row > maxColumn));

			if (columnRequire || rowRequire) {
				// Neither dimension ever shrinks. For example, ordinal 9 with maxColumn 5 gives 10
				// columns.
				int adjustColumn = Math.max(nextColumn + 1, maxColumn);
				int adjustRow = Math.max(row, maxRow);
				RangeAdjuster.resize(context, settings, getSpreadsheetId(), getSheetId(), adjustColumn + "", adjustRow + "");
			}
		}
	}

	public static String buildDriveQuery(ArrayList<String> includes, String query, boolean isFolder) { 
		// The clause is appended straight onto the given query, so the caller supplies any prefix
		// and joiner.
		query += isFolder ? "mimeType='application/vnd.google-apps.folder'" : "mimeType='application/vnd.google-apps.spreadsheet'";

		// Names are joined with OR inside one group, so a and b give AND (name='a' OR name='b').
		if (!includes.isEmpty()) {
			query += " AND (";
		}

		for (int index = 0; index < includes.size(); ++index) {
			if (index != (includes.size() - 1)) {
				query += "name='" + escapeQueryValue(includes.get(index)) + "' OR ";
			} else {
				query += "name='" + escapeQueryValue(includes.get(index)) + "')";
			}
		}

		return query;
	}

	// Escapes backslashes and single quotes for a quoted Drive query value
	private static String escapeQueryValue(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public boolean includeValues() {
		return connection.getBoolean("IncludeValuesInResponse", true);
	}
	
	public static String[] splitEscaped(String columns) {
		Vector<String> vector = new Vector<String>();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < columns.length(); ++i) {
			char current = columns.charAt(i);

			if (current == ',') {
				// A comma at the start or after an empty field is dropped, so a,,b gives a and b.
				// A comma after a backslash replaces that backslash, so a\,b,c gives a,b and c.
				if ((i != 0) && (sb.length() >= 1)) {
					if (columns.charAt(i - 1) != '\\') {
						vector.add(sb.toString());
						sb = new StringBuilder();
					} else {
						sb.replace(sb.length() - 1, sb.length(), ",");
					}
				}
			} else {
				sb.append(current);
			}
		}

		// The last field is added only if it is non-empty.
		if (!StringUtils.isEmpty(sb.toString())) {
			vector.add(sb.toString());
		}

		return StringUtils.toArray(vector);
	}

	public int getRowScanDepth() throws DriverException {
		// Defaults to 100 rows when StringUtils.toInt does not produce a value from RowScanDepth.
		return StringUtils.toInt(connection.getProperty("RowScanDepth"), 100);
	}
}
