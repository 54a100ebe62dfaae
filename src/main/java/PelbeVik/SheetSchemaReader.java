/*
 * Finds spreadsheet sheets and reports each one as a table metadata row. fetchSheets reads the
 * connection settings and picks spreadsheets from explicit ids and names or from folder and drive
 * filters. buildSheetList then resolves them through paged Drive file searches whose rows arrive
 * in collectSpreadsheet. For each spreadsheet, a Sheets API properties request fills sheets
 * through loadSheetMetadata, and the kept sheets become SheetInfo records. buildTables writes one
 * row per DefineTables entry and per sheet through writeTableMetadata. Paging state, the query
 * text and the gathered ids live in instance fields and the shared params object, so these steps
 * depend on running in this order.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class SheetSchemaReader extends AbstractTableSource implements
		SchemaHandler, RowListener, ApiRequest {

	/**
	 * Maps a folder id to its parentids text. processPage fills it while listing every folder, and
	 * addFolderAndSubfolders searches it for children of a given folder.
	 */
	private Hashtable parentIds = new Hashtable();
	/**
	 * Values are the folder ids reached by addFolderAndSubfolders, keyed by a running counter as
	 * text ("1", "2", ...). collectFolderTree merges the values into folderIds.
	 */
	private Hashtable folderKeys = new Hashtable();
	/**
	 * File rows kept by collectSpreadsheet during Drive searches; buildSheetList returns it in the
	 * folder, drive and unfiltered modes.
	 */
	private Vector spreadsheets = new Vector();
	/**
	 * Maps a lower-cased table name to the last numeric suffix used for it, shared by every
	 * uniqueTableName call made through writeTableMetadata.
	 */
	private Hashtable usedTableNames = new Hashtable();

	/**
	 * Page token from the last fetched page; fetchAllPages and collectFolderTree keep requesting
	 * pages while it is non-null.
	 */
	private String nextPageToken;
	private String spreadsheetParam;
	/**
	 * Drive query being built: it starts as the trashed filter from fetchSheets, and
	 * buildSheetList then appends the mime type and parent clauses.
	 */
	private String query;
	private ArrayList<String> folderIds = new ArrayList<String>();
	private ArrayList<String> folderNames = new ArrayList<String>();
	private ArrayList<String> driveIds = new ArrayList<String>();
	private ArrayList<String> spreadsheetNames = new ArrayList<String>();
	private ArrayList<String> spreadsheetIds = new ArrayList<String>();
	private boolean hasFolderFilter = false;
	/**
	 * Stays true until parseSpreadsheetIds meets an entry that is not shaped like an id; false
	 * means names must be resolved by a Drive search.
	 */
	private boolean onlyIdsSpecified = true;

	private boolean recurseFolders = false;
	/**
	 * Sheet property rows of the spreadsheet currently being read; loadSheetMetadata is the only
	 * method that assigns it.
	 */
	private QueryParams[] sheets = null;
	/**
	 * Source of the text keys in folderKeys; it only grows, so keys never repeat.
	 */
	private int folderKeyCounter = 0;

	@Override
	public void reset() throws SqlException {
	}

	@Override
	public void fetchSheets() throws SqlException {
		// SpreadsheetId takes precedence over the Spreadsheet property
		if (!StringUtils.isBlank(settings.get("SpreadsheetId"))) {			
			// Comma-separated ids are taken as given, without the id pattern check that
			// parseSpreadsheetIds applies to the Spreadsheet property.
			spreadsheetIds = StringUtils.toArrayList(StringUtils.split(
					settings.get("SpreadsheetId"), ","));
		} else {
			spreadsheetParam = settings.get("Spreadsheet");			

			if (!StringUtils.isBlank(spreadsheetParam)) {
				// Entries are split with escape handling and sorted into ids and names; any name
				// clears onlyIdsSpecified.
				parseSpreadsheetIds(SheetsRequestBuilder.splitEscaped(spreadsheetParam));
			}
		}

		// folder and drive filters apply only when no spreadsheet ids are given
		if (spreadsheetIds.size() <= 0) {
			// If Spreadsheet held only names, spreadsheetIds is still empty and these filters are
			// read too. buildSheetList still takes its spreadsheet branch whenever a spreadsheet
			// setting is present, so the filters then have no effect.
			String folderId = settings.get("FolderId");
			String folderName = settings.get("FolderName");
			String driveId = settings.get("DriveId");

			// Each of the three settings sets hasFolderFilter, which selects the folder branch in
			// buildSheetList.
			if (!StringUtils.isBlank(folderId)) {
				folderIds = StringUtils.toArrayList(StringUtils.split(folderId, ","));				
				hasFolderFilter = true;
			}

			if (!StringUtils.isBlank(folderName)) {
				folderNames = StringUtils.toArrayList(StringUtils.split(
						folderName, ","));
				hasFolderFilter = true;
			}

			if (!StringUtils.isBlank(driveId)) {
				driveIds = StringUtils.toArrayList(StringUtils.split(driveId,
						","));
				hasFolderFilter = true;
			}
		}

		recurseFolders = StringUtils.toBoolean(settings.get("RecurseFolders"),
				false);
		boolean useSimpleNames = StringUtils.toBoolean(
				settings.get("UseSimpleNames"), false);
		Hashtable tablesDefinition = parseDefineTables();

		// Clears a token left from an earlier listing, so the first Drive request starts at the
		// first page.
		params.remove("NextPageToken");
		params.set("requesttype", "GET");

		// When ShowTrashedFiles is true the prefix is empty; otherwise every Drive query built
		// later starts with the trashed=false condition.
		query = StringUtils.toBoolean(params.get("ShowTrashedFiles"), false) ? ""
				: "trashed=false AND ";

		// With an API key, the code requires at least one spreadsheet setting and, for the
		// Spreadsheet property, ids only. Otherwise it throws a 500 error before any request is
		// sent.
		if (!StringUtils.isBlank(params.get("APIKey"))) {
			if (StringUtils.isBlank(spreadsheetParam) && StringUtils.isBlank(settings.get("SpreadsheetId"))) {
				throw ErrorFactory2	.create(	"500",	"You must specify at least one Spreadsheet Id while using the APIKey authentication.",	new Object[0]);
			}
			if (!onlyIdsSpecified) {
				throw ErrorFactory2.create(
						"500",
						"You can only specify Ids in Spreadsheet connection property while using the APIKey authentication.",	new Object[0]);
			}
		}
		
		// Elements are id strings when spreadsheets were named, or Drive file rows otherwise. null
		// means a folder filter matched no folder, so no sheets are read.
		Vector list = buildSheetList();		
		Vector sheetInfos = new Vector();
		boolean skipHidden = settings.getBoolean("SkipHiddenSheets", false);		
		if (list != null) {		
			for (Object obj : list) {
				 String id = "";
				 if(obj instanceof QueryParams) {
					 // rows collected from the Drive file search
					 id = ((QueryParams)obj).get("id");
				 } else {
					 id = StringUtils.toText(obj);
				 }
				// includeGridData=false asks for spreadsheet and sheet properties without cell
				// values; a set APIKey is sent as the key query parameter.
				String req = StringUtils.isBlank(params.get("APIKey"))
						? "https://sheets.googleapis.com/v4/spreadsheets/"+ id +"?includeGridData=false"
						: "https://sheets.googleapis.com/v4/spreadsheets/" + id + "?includeGridData=false&key=" + params.get("APIKey");

				// Each sheet's properties become one row. The three path and name pairs copy the
				// locale, spreadsheet id and title into __culture, __spreadsheetid and __title,
				// which the loop below reads from each row.
				params.set("repeatElementXpath", "/json/sheets/properties");
				params.set("elementpath#", "json/properties/locale");
				params.set("elementname#", "__culture");
				params.set("elementpath#", "json/spreadsheetId");
				params.set("elementname#", "__spreadsheetid");
				params.set("elementpath#", "json/properties/title");
				params.set("elementname#", "__title");
				params.set("url", req);
				try {
					new SheetMetadataFetcher(settings, this).fetch();
				} catch(Exception e){
					// A failure for one spreadsheet is rethrown with its id appended and stops the
					// whole listing.
					throw new SqlException("500", StringUtils.toText(e) + " SpreadsheetId:" + id);
				}				
				if (sheets != null) {
					for (QueryParams sh : sheets) {
						// A missing hidden value parses as false, so a sheet is skipped only when
						// SkipHiddenSheets is on and the sheet is marked hidden.
						boolean hidden = StringUtils.parseBoolean(sh.get("hidden"), false);
						if (!skipHidden || !hidden) {
							 SheetInfo info = new SheetInfo();
	                            info.spreadsheetId = sh.get("__spreadsheetid");
	                            info.sheetId = sh.get("sheetId");
	                            info.spreadsheetTitle = sh.get("__title");
	                            info.culture = sh.get("__culture");
	                            info.sheetTitle = sh.get("title");
	                            info.columnCount = sh.get("gridProperties.columncount");
	                            info.rowCount = sh.get("gridProperties.rowcount");
	                            sheetInfos.add(info);
						}					
					}					
				}				
			}
		}
		// Runs even when no spreadsheet was found, so DefineTables entries still produce tables.
		buildTables(useSimpleNames, sheetInfos, tablesDefinition);
	}	

	/**
	 * Has three modes: named spreadsheets, folder or drive filters, or all spreadsheets returned
	 * by an unfiltered search.
	 */
	private Vector buildSheetList() throws SqlException {
		if (!StringUtils.isBlank(spreadsheetParam)
				|| !StringUtils.isBlank(settings.get("SpreadsheetId"))) {
			if (!onlyIdsSpecified) {
				// Names are resolved by one Drive search and only new ids are appended, so ids
				// given directly keep their place first.
				ArrayList<String> list = searchSpreadsheetsInDrives(spreadsheetNames);	
				spreadsheetIds.addAll(list);
			}
			return toVector(spreadsheetIds);
		} else if (hasFolderFilter) {
            if (driveIds.size() > 0)
            {
            	// A drive matches a DriveId term by name or id, and the matched drive ids are
            	// added as folder ids. The DriveId parameter is kept only when exactly one drive
            	// matched; none or several set it to null.
            	ArrayList<String> list = matchDrives(driveIds);
            	folderIds.addAll(list);
            	// corpora=drive needs the drive's id, also when DriveId named it
            	params.set("DriveId", list.size() == 1 ? list.get(0) : null);
            }            
            if (folderNames.size() > 0)            
			{
                // With recursion, the full folder tree is listed once, and processPage collects
                // name matches during that pass.
                if (recurseFolders)
                {
                    collectFolderTree();
                }
                else
                {
                    ArrayList<String> list = searchFoldersByName(folderNames);
                    folderIds.addAll(list);
                }
			}

			if (!(folderIds.size() > 0)) {
				return null;
			}
			
			// Covers recursion requested with only FolderId or DriveId, when no folder listing has
			// run yet.
			if (recurseFolders && (parentIds == null || parentIds.size() == 0)) {
				collectFolderTree();
			}
 
			// Appended to the trashed prefix; all parent clauses follow inside one pair of
			// parentheses.
			query += "mimeType='application/vnd.google-apps.spreadsheet' AND (";

			String parentQuery = "('{0}' in parents) OR ";
			StringBuilder parents = new StringBuilder();
			String baseQuery = query;
			// Example: a 33-character id gives a 52-byte clause. 1750 + 123 × 52 = 8146 fits
			// within 8191, while 124 clauses give 8198. So 123 clauses collect, and the 124th id
			// closes that batch's query.
			int maxQueryLength = 8192;

			// Parent clauses are packed into batches. A clause joins the current batch while 1750
			// plus the UTF-8 length of the batch stays at or below 8191. Each full batch is queried
			// and the batch restarts; without recursion the last batch is queried below. The last
			// id always closes the query with "))".
			for (int i = 0; i < folderIds.size(); i++) {
				String item = StringUtils.format(parentQuery,
						new String[] { folderIds.get(i) });
				int queryLength = queryLengthBudget(StringUtils.utf8Bytes(
						parents.toString() + item).length());

				// The last id never joins parents; it always closes the query itself.
				if (i != folderIds.size() - 1 && queryLength <= maxQueryLength - 1) {
					parents.append(item);
					continue;
				}

				query = baseQuery + parents.toString() + "('" + folderIds.get(i)
						+ "' in parents))";

				// Non-final batches are fetched here and then restart the clause buffer. The final
				// batch is fetched here only with recursion, because the shared fetch below is
				// skipped when recurseFolders is true.
				if (recurseFolders || i != folderIds.size() - 1) {
					params.set("query", query);
					fetchAllPages();
					parents = new StringBuilder();
				}
			}						
		} else {
			query += "mimeType='application/vnd.google-apps.spreadsheet'";
			// With no filter, every spreadsheet the search returns is listed; clearing
			// recurseFolders makes the fetch below run.
			recurseFolders = false;
		}
				
		try {
			if (!recurseFolders) {
				params.set("query", query);
				fetchAllPages();
			}
		} catch (SqlException e) {
			// A credentials failure found in the error text becomes an AuthException with status
			// 401; other errors pass through unchanged.
			if (StringUtils.containsText(StringUtils.toText(e),
					"Invalid Credentials", true)) {
				throw new AuthException("401", "Invalid credentials");
			}
			throw e;
		}		
		// Rows from every batch and page accumulate in the same spreadsheets vector.
		return spreadsheets;
	}
	
	// adds a fixed allowance to the encoded length of the parents filter
	private int queryLengthBudget(int encodedBytes) {
		// Example: a 6000-byte parents filter gives 7750, below the 8191 limit checked in
		// buildSheetList.
		return 1750 + encodedBytes;
	}

	/**
	 * Keeps requesting pages while collectSpreadsheet, given this object as listener, leaves a
	 * token in nextPageToken. The parameter is blanked after each page so an old token does not
	 * reach the next query.
	 */
	private void fetchAllPages() throws SqlException {
		params.set("columnFilters", "id,name,mimeType");
		fetcher.fetch(new DriveFileListRequest(), params, this);
		while (nextPageToken != null) {
			params.set("NextPageToken", nextPageToken);
			fetcher.fetch(new DriveFileListRequest(), params, this);
			params.set("NextPageToken", "");
		}		
	}

	/**
	 * Lists every folder across all pages, excluding trashed ones unless ShowTrashedFiles is set.
	 * It then expands each seed id to its descendants and appends the ids not already in
	 * folderIds.
	 */
	private void collectFolderTree() throws SqlException {
		params.set("columnFilters", "id,name,parents");
		String trashed = StringUtils.toBoolean(params.get("ShowTrashedFiles"), false) ? ""
				: " (trashed=false) and ";
		String folderQuery = trashed
				+ "mimeType='application/vnd.google-apps.folder'";

		params.set("query", folderQuery);				

		QueryParams[] rows = fetcher.fetch(new DriveFileListRequest(), params,
				(QueryParams) null);
		processPage(rows);

		while (nextPageToken != null) {
			params.set("NextPageToken", nextPageToken);
			rows = fetcher.fetch(new DriveFileListRequest(), params, (QueryParams) null);
			processPage(rows);
		}
		params.set("NextPageToken", "");
		// Seeds include FolderId values, matched drive ids and ids that processPage found by name.
		for (String folderId : folderIds) {
			addFolderAndSubfolders(folderId);
		}

		// Hashtable enumeration has no defined order, so the added folders land in folderIds in
		// arbitrary order.
		Enumeration keys = folderKeys.keys();

		while (keys.hasMoreElements()) {
			String folderId = (String) folderKeys.get(keys.nextElement());

			if (!folderIds.contains(folderId)) {
				folderIds.add(folderId);
			}
		}
	}

	/**
	 * The token is read from the last row of the page, and an empty page ends paging.
	 */
	private void processPage(QueryParams[] results) throws SqlException {
		params.set("NextPageToken", "");
		nextPageToken = results.length == 0 ? null : results[results.length - 1].get("nextPageToken");

		if (results.length > 0) {
			for (QueryParams row : results) {			
				// Name matching here is exact and case-sensitive, unlike the drive matching in
				// matchDrives.
				if (folderNames.size() > 0
						&& folderNames.contains(row.get("name"))) {
					folderIds.add(row.get("id"));
				}

				// Only folders with a recorded parent enter parentIds, so a folder without one can
				// be a seed but never a child.
				if (!StringUtils.isBlank(row.get("parentids"))) {
					parentIds.put(row.get("id"), row.get("parentids"));
				}
			}		
		}
	}

	/**
	 * Hashtable.contains tests values, here folder ids, so each folder is recorded once. Recursion
	 * then visits every folder whose parentids text equals the key, ignoring case. Example: if A
	 * is the parent of B and B of C, a call on A records A, B and C under "1", "2" and "3".
	 */
	private void addFolderAndSubfolders(String key) {
		if(!folderKeys.contains(key)) {
			folderKeyCounter++;
			folderKeys.put(folderKeyCounter + "", key);
		}
		
		Enumeration keys = parentIds.keys();

		while (keys.hasMoreElements()) {
			String s = (String) keys.nextElement();
			if (StringUtils.equalsIgnoreCase(key,
					(String) parentIds.get(s))) {				
				addFolderAndSubfolders(s);
			}
		}
	}
	
	/**
	 * Runs one Drive search for the names, using query as the prefix, and returns only ids not
	 * already in folderIds. The query parameter is removed afterwards so it does not reach later
	 * requests.
	 */
	private ArrayList<String> searchFoldersByName(ArrayList<String> terms) throws SqlException {
		
		params.set("query", SheetsRequestBuilder.buildDriveQuery(terms, query, true));
		params.set("skipChildren", "true");

		QueryParams[] result = fetcher.fetch(new DriveFileListRequest(),
				params, (QueryParams) null);		
		params.remove("query");
		ArrayList<String> newList = new ArrayList<String>();		
		if (result.length > 0) {
			for (QueryParams current : result) {
				// skip previously found folders
				if(!folderIds.contains(current.get("id"))) {
					newList.add(current.get("id"));
				}
			}
		}		
		return newList;
	}
	
	/**
	 * Lists all drives and returns the id of each drive whose name or id equals a term, ignoring
	 * case. A drive matching two terms is returned twice.
	 */
	private ArrayList<String> matchDrives(ArrayList<String> terms) throws SqlException {
		QueryParams[] all = fetcher.fetchAll(new DriveListRequest(),
				params);
		// entries are matched by name or id
		ArrayList<String> newList = new ArrayList<String>();
		if (all.length > 0) {
			for (String term : terms) {

				for (QueryParams current : all) {
					// skip previously found folders
					if(!folderIds.contains(current.get("id"))) {
						if (StringUtils.equalsIgnoreCase(term, current.get("name"))) {
							newList.add(current.get("id"));					
						} else if (StringUtils.equalsIgnoreCase(term, current.get("id"))) {
							newList.add(current.get("id"));
						}
					}
				}
			}
		}			
	    return newList;	
	}
	
	/**
	 * Resolves spreadsheet names with one Drive search and returns only ids not already in
	 * spreadsheetIds; the query parameter is removed afterwards.
	 */
	private ArrayList<String> searchSpreadsheetsInDrives(ArrayList<String> terms) throws SqlException {		
		params.set("query", SheetsRequestBuilder.buildDriveQuery(terms, query, false));
		params.set("columnFilters", "id,name,driveId,mimeType");

		QueryParams[] result = fetcher.fetch(new DriveFileListRequest(), params, (QueryParams) null);
		params.remove("query");

		ArrayList<String> newList = new ArrayList<String>();

		if (result.length > 0) {
			for (QueryParams current : result) {
				if (!spreadsheetIds.contains(current.get("id"))) {
					newList.add(current.get("id"));
				}
			}
		}
	    return newList;		
	}

	private void parseSpreadsheetIds(String[] spreadsheetsArray) {
		for (String sheet : spreadsheetsArray) {
			// An id is exactly 33 or 44 letters, digits, hyphens or underscores. Anything else,
			// such as a title containing a space, is treated as a spreadsheet name.
			if (!Pattern.matches("\\b([a-zA-Z0-9-_]{33})\\b|\\b([a-zA-Z0-9-_]{44})\\b", sheet)) {
				if (onlyIdsSpecified) {
					onlyIdsSpecified = false;
				}

				spreadsheetNames.add(sheet);
			} else {
				spreadsheetIds.add(sheet);
			}
		}
	}

	/**
	 * Definitions are written first, so their names take entries in usedTableNames before the
	 * default names. A definition matches a sheet when its sheetName equals title_sheet or
	 * id_sheet, ignoring case, and the first matching sheet wins. A definition that matches no
	 * sheet still yields a table with only its name set.
	 */
	protected void buildTables(boolean useSimpleNames,
			Vector<SheetInfo> sheetInfos,
			Hashtable<String, TableRange> tablesDefinition) throws SqlException {
		Hashtable ht = new Hashtable();
		if (tablesDefinition.size() > 0) {
			// Hashtable enumeration need not follow the DefineTables order, which decides which of
			// two colliding names gets the numeric suffix.
			Enumeration keys = tablesDefinition.keys();

			while (keys.hasMoreElements()) {
				boolean sheetFound = false;
				String tableName = (String) keys.nextElement();
				TableRange definition = tablesDefinition.get(tableName);
				
				for (SheetInfo info : sheetInfos) {
					if (StringUtils.equalsIgnoreCase(definition.sheetName,
							info.spreadsheetTitle + "_" + info.sheetTitle)
							|| StringUtils.equalsIgnoreCase(
									definition.sheetName, info.spreadsheetId
											+ "_" + info.sheetTitle)) {
						sheetFound = true;
						info.tableName = tableName;
						info.userDefined = true;
						info.range = definition.range;
						writeTableMetadata(useSimpleNames, info);

						// A definition without a range covers the whole sheet, so the sheet is
						// recorded in ht and gets no second default table. A ranged definition
						// leaves the default table in place.
						if (StringUtils.isBlank(definition.range)) {
							ht.put ((info.spreadsheetTitle + "_" + info.sheetTitle).toLowerCase(), info);
						}

						break;
					}
				}
				if (!sheetFound) {
					SheetInfo customTableInfo = new SheetInfo(tableName);
					writeTableMetadata(useSimpleNames, customTableInfo);
				}
			}
		}
		for(SheetInfo sheetInfo : sheetInfos)
		{
			sheetInfo.tableName = sheetInfo.spreadsheetTitle + "_" + sheetInfo.sheetTitle;
			// the default table is the whole sheet, also after a definition with a range matched it
			sheetInfo.range = null;
			sheetInfo.userDefined = false;

			if (!ht.containsKey ((sheetInfo.tableName).toLowerCase())) {
				writeTableMetadata(useSimpleNames, sheetInfo);
			}			
		}		
	}
	/**
	 * Sets every metadata value on fetcher, then nextRow emits the row. UseIdAsTableName uses
	 * spreadsheetId_sheetId directly and skips the uniqueness registry.
	 */
	protected void writeTableMetadata(boolean useSimpleNames, SheetInfo sheetInfo) throws SqlException {
		fetcher.setValue("BaseCatalogName", settings.getCatalog());
		fetcher.setValue("BaseSchemaName", settings.getSchema());
		fetcher.setValue("other:SheetName", sheetInfo.sheetTitle);

		if (StringUtils.toBoolean(settings.get("UseIdAsTableName"), false))
			fetcher.setValue(
					"TableName",
					sheetInfo.spreadsheetId + "_"
							+ sheetInfo.sheetId);
		else
			fetcher.setValue(
					"TableName",
					uniqueTableName(sheetInfo.tableName, usedTableNames,	useSimpleNames));

		fetcher.setValue("other:RowCount", sheetInfo.rowCount);
		fetcher.setValue("other:ColumnCount", sheetInfo.columnCount);
		fetcher.setValue("other:SpreadsheetId", sheetInfo.spreadsheetId);
		fetcher.setValue("other:SheetId", sheetInfo.sheetId);
		fetcher.setValue("other:Culture", sheetInfo.culture);
		fetcher.setValue("other:Range", sheetInfo.range);
		fetcher.setValue("other:IsUserDefine", StringUtils.toText(sheetInfo.userDefined));
		fetcher.setValue("TableType", "TABLE");

		fetcher.nextRow();		
	}
	

	/**
	 * Example: "Orders=Book_Sheet1!A1:D50" gives table Orders for sheet Book_Sheet1 with range
	 * A1:D50. The text after the last ! (or after the last # when there is no !) must parse as an
	 * A1Range; otherwise the whole value becomes the sheet name with an empty range. Entries
	 * without exactly one non-blank name and value are ignored, and a repeated table name keeps
	 * its last entry.
	 */
	private Hashtable<String, TableRange> parseDefineTables() {
		Hashtable<String, TableRange> ht = new	Hashtable<String, TableRange>();
		
		String definition = settings.get("DefineTables");

		if (!StringUtils.isBlank(definition)) {

			String[] arr = StringUtils.split(definition, true, ",", true);

			if (arr.length > 0) {
				for (String str : arr) {				
					
					String temp[] = StringUtils.split(str, false, "=", true);
														
					TableRange defs = null;
					
					if (temp.length == 2 && !StringUtils.isBlank(temp[0])
							&& !StringUtils.isBlank(temp[1])) {
												
						if (temp[1].contains("!") || temp[1].contains("#")) {
							try {
								String delim = "!";
								if (!temp[1].contains("!")) {
									delim = "#";
								}
								
								String a1Range = temp[1]
										.substring(temp[1].lastIndexOf(delim) + 1);
								// validates the range
								new A1Range(a1Range);
								
								defs = new TableRange(temp[1].substring(0,	temp[1].lastIndexOf(delim)), a1Range);
							} catch (Exception e) {
								defs = new TableRange(temp[1], "");
							}
						} else {
							defs = new TableRange(temp[1], "");
						}
					}					
					if (defs != null)
						ht.put(temp[0], defs);
				}			
			}
		}
		return ht;		
    }
	
	/**
	 * Example: the first Sales_Q1 registers sales_q1 as 0. A second returns Sales_Q11, records
	 * sales_q1 as 1 and sales_q11 as 0, and a third returns Sales_Q12. Names differing only in
	 * case count as the same.
	 */
	static String uniqueTableName(String name, Hashtable hashtable, Boolean useSimpleNames) {
		if(useSimpleNames)
			name = StringUtils.toIdentifier(name);
		String key = name.toLowerCase();

		if (hashtable.containsKey(key)) {
			int counter = (Integer) hashtable.get(key) + 1;
			name = name + counter;
			hashtable.put(key, counter);
		}
		hashtable.put(name.toLowerCase(), 0);
			return name;
	}

	private Vector toVector(ArrayList<String> arrayList) {
		Vector vector = new Vector();
		for(String item: arrayList) {
			vector.add(item);
		}
		return vector;
	}

	@Override
	public String getCatalogName() {
		return null;
	}

	/**
	 * Every row overwrites nextPageToken, so the last row of a page decides whether fetchAllPages
	 * continues; rows of other mime types are dropped.
	 */
	@Override
	public void collectSpreadsheet(QueryParams sheet) throws SqlException {
		nextPageToken = sheet.get("NextPageToken");
		if(StringUtils.equalsIgnoreCase(sheet.get("mimetype"),"application/vnd.google-apps.spreadsheet")) {
			spreadsheets.add(sheet);
		}				
	}

	/**
	 * Replaces sheets with all property rows for the current request; fetchSheets reads them after
	 * each per-spreadsheet fetch.
	 */
	@Override
	public void loadSheetMetadata() throws Exception {		
		sheets = fetcher.fetchAll(new RequestPipeline(), params);		
	}

	/**
	 * This reader returns no row list; its table rows go out through fetcher.nextRow in
	 * writeTableMetadata.
	 */
	@Override
	public List<QueryParams> getRows() throws Exception {
		return null;
	}	

	/**
	 * One DefineTables entry: sheetName is compared with a spreadsheet title or id joined to a
	 * sheet title, and range is an A1 range, or empty for the whole sheet.
	 */
	public class TableRange {
    	public String sheetName;
    	public String range;

    	public TableRange(String name, String rng)
        {
            this.sheetName = name;
            this.range = rng;
        }
    }
	
	/**
	 * rowCount and columnCount keep the text read from the sheet properties. The one-argument
	 * constructor serves definitions that matched no sheet.
	 */
	public class SheetInfo {
        public String spreadsheetId;
        public String sheetId;
        public String culture;
        public String spreadsheetTitle;
        public String sheetTitle;
        public String rowCount;
        public String columnCount;
        public String range;
        public String tableName;
        public boolean userDefined;

        public SheetInfo()
        {

        }

        public SheetInfo(String tableName)
        {
            this.tableName = tableName ;
        }
    }		
}
