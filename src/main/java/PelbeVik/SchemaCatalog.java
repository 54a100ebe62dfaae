/*
 * Holds, in memory, a fixed set of XML script texts keyed by upper-cased file names, grouped into
 * named catalogs. The static initializer builds each script with one shared StringBuilder and
 * stores it in a Hashtable that is registered under one catalog name. getCatalog and getDefault
 * return a fresh wrapper instance that shares that table by reference, and getSchema, hasSchema
 * and getSchemaNames read from it. Every lookup upper-cases its argument first, so callers may use
 * any letter case. Nothing outside the static block writes to either table.
 */
package PelbeVik;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Read-only view of one catalog's name-to-script table; instances come only from the static
 * factory methods because the constructor is private.
 */
public class SchemaCatalog {
	/**
	 * Maps an upper-cased catalog name to that catalog's table of upper-cased script names and
	 * script texts. It is filled once, in the static block below, and the class exposes no method
	 * that adds or removes entries later.
	 */
	private static Hashtable<String,Hashtable<String,String>> catalogs = new Hashtable<String,Hashtable<String,String>>();
	/**
	 * Table this instance answers lookups from. It starts empty, so an instance whose catalog name
	 * was not found answers every lookup with null and lists no names. getCatalog replaces it with
	 * the shared table from catalogs, not a copy.
	 */
	private Hashtable<String,String> schemas = new Hashtable<String,String>();


	/**
	 * Private so that callers must go through getCatalog or getDefault, which are the only places
	 * that attach a table to an instance.
	 */
	private SchemaCatalog() {
		//Don't allow instantiation.
	}

	/**
	 * Returns the script text for a script name, or null when the name is null, empty or not
	 * present. The name must include its extension, because that is how the keys are stored:
	 * "folders.rsd" finds the Folders script, but "folders" returns null.
	 */
	public String getSchema(String name) {
		String schema = null;
		// A null or zero-length name skips the lookup entirely and leaves schema at null, so no
		// exception is thrown for these inputs.
		if ((name != null) && (name.length() > 0)) {
			// Keys were stored upper-cased, so upper-casing here makes the lookup
			// case-insensitive; for example "Sys_Tables.rsd" becomes "SYS_TABLES.RSD", which
			// matches the stored key.
			String key = name.toUpperCase();
			// The containsKey check keeps schema at null for unknown names; a Hashtable get on a
			// missing key would also yield null, so both paths give the same result.
			if (schemas.containsKey(key)) {
				schema = schemas.get(key);
			}
		}
		return schema;
	}

	/**
	 * True exactly when getSchema finds text for the name, so null, empty and unknown names all
	 * give false, under the same case-insensitive, extension-included matching rules.
	 */
	public boolean hasSchema(String name) {
		return(getSchema(name) != null);
	}

	/**
	 * Returns the keys of this instance's table as a new array, in upper case with extensions, for
	 * example "FOLDERS.RSD" and "ADDSHEET.RSB". The order follows Hashtable enumeration and is not
	 * alphabetical or insertion order. For the default catalog the array has 27 entries: nine
	 * ending in .RSD and eighteen in .RSB. For an unknown catalog it is empty.
	 */
	public String[] getSchemaNames() {
		Enumeration enumeration = schemas.keys();
		// The array is sized from the current entry count before enumerating. This matches the
		// number of keys returned because nothing writes to the table after static initialization.
		String[] names = new String[schemas.size()];
		int i = 0;
		// Copies each key into the next slot. Since each returned name is already upper case,
		// passing it back to getSchema finds the same entry again.
		while(enumeration.hasMoreElements()) {
			names[i++] = (String)enumeration.nextElement();
		}
		return names;
	}

	/**
	 * Returns the catalog the static block registers, looked up by the same mixed-case name it was
	 * stored under. getCatalog upper-cases that name, so the lookup always finds the populated
	 * table.
	 */
	public static SchemaCatalog getDefault() throws SqlException {
		return getCatalog("GoogleSheets");
	}

	/**
	 * Reports whether a catalog name was registered, ignoring letter case. The name must not be
	 * null, because toUpperCase is called on it with no check; only "GoogleSheets", in any case,
	 * returns true here.
	 */
	public static boolean hasCatalog(String name) {
		String key = name.toUpperCase();
		return catalogs.containsKey(key);
	}

	/**
	 * Builds a new wrapper for the named catalog. It never returns null: an unknown name yields an
	 * instance with an empty table, so getSchema on it returns null and getSchemaNames returns a
	 * zero-length array. As with hasCatalog, a null name throws NullPointerException from
	 * toUpperCase.
	 */
	public static SchemaCatalog getCatalog(String name) throws SqlException {
		String key = name.toUpperCase();
		// A new instance is made on every call. Two calls for the same catalog return different
		// objects that read the same shared table.
		SchemaCatalog catalog = new SchemaCatalog();
		// Only a registered name swaps in the shared table. Otherwise the instance keeps the empty
		// table it was constructed with, which is why lookups on an unknown catalog fail softly
		// instead of throwing.
		if (catalogs.containsKey(key)) {
			catalog.schemas = catalogs.get(key);
		}
		return catalog;
	}

	static {
		// Single table that receives every script stored below. The JVM runs this block once
		// during class initialization, before any static method here can run, so callers always
		// see it fully populated.
		Hashtable<String, String> tables = new Hashtable<String,String>();
		// The table is registered before it is filled. This works because catalogs holds a
		// reference to the same object, so every later put into tables is visible through
		// catalogs. The key is "GOOGLESHEETS", the same string getCatalog computes from
		// "GoogleSheets" or "googlesheets".
		catalogs.put("GoogleSheets".toUpperCase(),tables);
		String schema = null;
		// One builder is reused for every script. Each section appends its text, copies it out
		// with toString, stores it, then clears the builder with setLength(0). Skipping that reset
		// would make each stored script begin with all the ones before it.
		StringBuilder sb = new StringBuilder();

		//Table: Folders
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Folders script: the info element declares the result columns. On each attr, readonly and
		// key mark updatability and the key column, queryable says whether a filter may be passed
		// on, internalname or fieldname names the matching service field, and serverSideOperators
		// lists the comparison operators that can be sent along with a filter.
		sb.append("  <rsb:info title=\"Folders\" description=\"Query the folders contained in a user's Google Drive.\">");
		// Id is the only column in this script marked key, and it is read-only and not queryable.
		// Filtering on Id therefore does not go through the queryable path.
		sb.append("    <attr name=\"Id\"           xs:type=\"string\"   readonly=\"true\"  key=\"true\"       other:queryable=\"false\" other:internalname=\"id\"                                                          desc=\"The ID of the folder.\" />");
		// Name accepts contains, = and != on the server side. Any other operator on Name is
		// outside this list.
		sb.append("    <attr name=\"Name\"         xs:type=\"string\"   readonly=\"false\" required=\"false\" other:queryable=\"true\"  other:internalname=\"name\"         other:serverSideOperators=\"contains,=,!=\"      desc=\"The name of the folder. This is not necessarily unique within a folder. Note that for immutable items such as the top level folders of Team Drives, My Drive root folder, and Application Data folder the name is constant.\" />");
		sb.append("    <attr name=\"DriveId\"  xs:type=\"string\"   readonly=\"true\"  required=\"false\" other:queryable=\"false\"                                   other:fieldname=\"driveId\"\t\t\t    \t\tdesc=\"The Id of the Drive.\" />");
		// The Description column filters against the fullText field with contains only, but reads
		// its value from the description field named in fieldname. The filter name and the value
		// name differ on purpose.
		sb.append("    <attr name=\"Description\"  xs:type=\"string\"   readonly=\"false\" required=\"false\" other:queryable=\"true\"  other:internalname=\"fullText\"     other:serverSideOperators=\"contains\"\t\t\tdesc=\"A short description of the folder or folder.\" other:fieldname=\"description\"  />");
		sb.append("    <attr name=\"CreatedTime\"  xs:type=\"datetime\" readonly=\"true\"  required=\"false\" other:queryable=\"false\" other:internalname=\"createdTime\"                                                 desc=\"The creation date of the folder or folder.\" />");
		sb.append("    <attr name=\"ModifiedTime\" xs:type=\"datetime\" readonly=\"false\" required=\"false\" other:queryable=\"true\"  other:internalname=\"modifiedTime\" other:serverSideOperators=\"<=,<,=,!=,>,>=\"     desc=\"The last modified date of the folder or folder.\" />");
		// The Size attr element is split across two appends. Because no separator is added between
		// appends, the two pieces join into one element with its desc attribute intact.
		sb.append("    <attr name=\"Size\"         xs:type=\"long\"     readonly=\"true\"  required=\"false\" other:queryable=\"false\" other:internalname=\"size\"              ");
		sb.append("                                          desc=\"The size of the folder in bytes.\" />");
		sb.append("    <attr name=\"OwnerName\"    xs:type=\"string\"   readonly=\"true\"  required=\"false\" other:queryable=\"false\" other:internalname=\"\"             other:fieldname=\"owners\"                  \t\tdesc=\"The name of the resource's owner.\" />");
		// OwnerEmail and ParentIds take only the "in" operator server-side, so filters on them are
		// expressed as list membership.
		sb.append("    <attr name=\"OwnerEmail\"   xs:type=\"string\"   readonly=\"true\"  required=\"false\" other:queryable=\"true\"  other:internalname=\"owners\"       other:serverSideOperators=\"in\"                 desc=\"The email of the resource's owner.\" />");
		sb.append("    <attr name=\"Starred\"      xs:type=\"boolean\"  readonly=\"false\" required=\"false\" other:queryable=\"true\"  other:internalname=\"starred\"      other:serverSideOperators=\"=,!=\"               desc=\"This field sets whether or not the resource is starred.\" />");
		sb.append("    <attr name=\"Trashed\"      xs:type=\"boolean\"  readonly=\"false\" required=\"false\" other:queryable=\"true\"  other:internalname=\"trashed\"      other:serverSideOperators=\"=,!=\"               desc=\"This field sets whether or not the resource has been moved to the trash.\" />");
		sb.append("    <attr name=\"Viewed\"       xs:type=\"boolean\"  readonly=\"false\" required=\"false\" other:queryable=\"false\" other:internalname=\"viewedByMe\"                                                  desc=\"This field sets whether or not the resource has been viewed by the current user.\" />");
		sb.append("    <attr name=\"ParentIds\"    xs:type=\"string\"   readonly=\"true\"  required=\"false\" other:queryable=\"true\"  other:internalname=\"parents\"      other:serverSideOperators=\"in\"                 desc=\"A comma-separated list of parent folder Ids.\" />");
		// ChildIds and ChildLinks are marked excludefilter, so they are listed as columns but set
		// apart from filtering. Their desc attributes describe semicolon-separated values, while
		// ParentIds above is comma-separated.
		sb.append("    <attr name=\"ChildIds\"     xs:type=\"string\"   readonly=\"true\"  required=\"false\" other:queryable=\"false\" other:internalname=\"\"             other:excludefilter=\"true\"                     desc=\"A semicolon-separated list of child resource Ids.\" />");
		sb.append("    <attr name=\"ChildLinks\"   xs:type=\"string\"   readonly=\"true\"  required=\"false\" other:queryable=\"false\" other:internalname=\"\"             other:excludefilter=\"true\"                     desc=\"A semicolon-separated list of child resource links.\" />");
		// Declares a Query input whose description states it overrides the WHERE-clause conditions
		// when supplied.
		sb.append("    <input name=\"Query\"          description=\"This field accepts a valid Google Drive SDK query, which overrides conditionals in the WHERE clause.\" />");
		sb.append("  </rsb:info>  ");
		// Only a GET method script is defined, so this table offers reads. It sets action and
		// operation, then calls the shared execute operation and pushes each item it returns as a
		// row.
		sb.append("  <rsb:script method=\"GET\">");
		sb.append("    <rsb:set attr=\"action\" value=\"Get\" />");
		sb.append("    <rsb:set attr=\"operation\" value=\"googledriveListFolders\" />");
		// Items come back under the name toout, and the push element re-emits each one as output
		// of this script.
		sb.append("     <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\"/>");
		sb.append("    </rsb:call>");
		sb.append("  </rsb:script>");
		sb.append("</rsb:script>");

		// Every append adds no line break, so the stored script is one long line. Whitespace
		// inside the literals only separates attributes.
		schema = sb.toString();
		tables.put("FOLDERS.RSD",schema);
		// Clears the builder for the next script; the stored String keeps its own content.
		sb.setLength(0);

		//Table: Sheets
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Sheets script: one row per sheet. Most columns carry an xpath into a JSON response, for
		// example RowCount maps to /json/sheets/properties/gridProperties/rowCount.
		sb.append("     <rsb:info title=\"Sheets\" description=\"Returns a list of a user's sheets and their relevant information.\">");
		sb.append("         <!-- Column definitions -->");
		// Only SpreadsheetId and SpreadsheetName are marked filterable, so these are the two
		// columns on which the attribute allows filters for this table.
		sb.append("         <attr   name=\"SpreadsheetId\"       xs:type=\"string\"    other:filterable=\"true\"   other:xpath=\"/json/spreadsheetId\"                                        desc=\"The assigned Id of the spreadsheet.\"                  />");
		sb.append("         <attr   name=\"SpreadsheetName\"     xs:type=\"string\"    other:filterable=\"true\"   other:xpath=\"/json/properties/title\"                                     desc=\"The name of the spreadsheet.\"                         />");
		// SheetId, SheetType and Hidden have no xpath here, so their values come from whatever the
		// called operation supplies under those names.
		sb.append("         <attr   name=\"SheetId\"             xs:type=\"string\"                                                                                                       desc=\"The assigned Id of the sheet.\"                        />");
		sb.append("         <attr   name=\"SheetName\"           xs:type=\"string\"                              other:xpath=\"/json/sheets/properties/title\"                              desc=\"The name of the sheet.\"                               />");
		sb.append("         <attr   name=\"SheetIndex\"          xs:type=\"integer\"                             other:xpath=\"/json/sheets/properties/index\"                              desc=\"The index of the sheet within the spreadsheet.\"       />");
		sb.append("         <attr   name=\"SheetType\"           xs:type=\"string\"                                                                                                       desc=\"The type of sheet. Defaults to GRID.\"                 />");
		sb.append("         <attr   name=\"Hidden\"              xs:type=\"boolean\"                                                                                                      desc=\"Specifies if the sheet is hidden in the UI or not.\"   />");
		// As with Size in Folders, the RowCount attr is split across two appends and joins back
		// into one element.
		sb.append("         <attr   name=\"RowCount\"            xs:type=\"integer\"                             other:xpath=\"/json/sheets/properties/gridProperties/rowCount\" ");
		sb.append("           desc=\"The number of rows in the grid.\"                      />");
		sb.append("         <attr   name=\"ColumnCount\"         xs:type=\"integer\"                             other:xpath=\"/json/sheets/properties/gridProperties/columnCount\"         desc=\"The number of columns in the grid.\"                   />");
		sb.append("         <attr   name=\"FrozenRowCount\"      xs:type=\"integer\"                             other:xpath=\"/json/sheets/properties/gridProperties/frozenRowCount\"      desc=\"The number of rows that are frozen in the grid.\"      />");
		sb.append("         <attr   name=\"FrozenColumnCount\"   xs:type=\"integer\"                             other:xpath=\"/json/sheets/properties/gridProperties/frozenColumnCount\"   desc=\"The number of columns that are frozen in the grid.\"   />");
		sb.append(" \t\t<attr   name=\"DataSourceExecutionStatus\"   xs:type=\"string\"                      other:xpath=\"/json/sheets/properties/dataSourceSheetProperties/dataExecutionStatus/state\"   desc=\"The execution status of the DataSource sheet\"   />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:script method=\"GET\">");
		// Unlike most scripts, this one calls a dedicated list operation directly rather than
		// setting an operation attribute for the generic executor. Its results are collected under
		// the name out.
		sb.append("         <rsb:call op=\"googlesheetsadoListSheets\" output=\"out\">");
		sb.append("             <rsb:push item=\"out\" />");
		sb.append("         </rsb:call>");
		sb.append("     </rsb:script>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("SHEETS.RSD",schema);
		sb.setLength(0);

		//Table: Spreadsheets
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Spreadsheets script: columns carry fieldname instead of xpath. Id is the key, and
		// OwnerName and OwnerEmail both name the owners field, so two columns draw on one field.
		sb.append("     <rsb:info title=\"Spreadsheets\" description=\"Returns a list of a user's spreadsheets and their relevant information.\">");
		sb.append("         <!-- Column definitions -->");
		sb.append("         <attr   name=\"Id\"                      xs:type=\"string\"     key=\"true\" other:fieldname=\"id\"  \t\t\tdesc=\"The assigned Id of the spreadsheet.\"                      />");
		sb.append("         <attr   name=\"Name\"                    xs:type=\"string\"                other:fieldname=\"name\"  \t\t\tdesc=\"The name of the spreadsheet.\"                             />");
		sb.append("         <attr   name=\"Description\"             xs:type=\"string\"                other:fieldname=\"description\"  \tdesc=\"A short description of the spreadsheet.\"                  />");
		sb.append("         <attr   name=\"OwnerName\"               xs:type=\"string\"                other:fieldname=\"owners\"  \t\tdesc=\"The name of the resource's owner.\"                        />");
		sb.append("        <attr   name=\"OwnerEmail\"              xs:type=\"string\"                other:fieldname=\"owners\"  \t\tdesc=\"The email of the resource's owner.\"                       />");
		sb.append("        <attr   name=\"ModifiedTime\"            xs:type=\"datetime\"              other:fieldname=\"modifiedTime\"  \tdesc=\"The last updated date and time of this spreadsheet.\"      />");
		sb.append("         <attr   name=\"CreatedTime\"             xs:type=\"datetime\"              other:fieldname=\"createdTime\"  \tdesc=\"The created date and time of this spreadsheet.\"           />");
		sb.append("         <attr   name=\"Trashed\"                 xs:type=\"boolean\"               other:fieldname=\"trashed\"  \t\tdesc=\"Whether the spreadsheet has been trashed.\"                />");
		sb.append("         <attr   name=\"Starred\"                 xs:type=\"boolean\"               other:fieldname=\"starred\"  \t\tdesc=\"Whether the user has starred the spreadsheet.\"            />");
		sb.append("         <attr   name=\"Viewed\"                  xs:type=\"boolean\"               other:fieldname=\"viewedByMe\"\t\tdesc=\"Whether the user has viewed the spreadsheet.\"             />");
		sb.append("         <attr   name=\"ParentIds\"               xs:type=\"string\"                other:fieldname=\"parents\"\t\tdesc=\"A comma-separated list of parent folder Ids.\"    />");
		sb.append("     </rsb:info>");
		sb.append("     <!-- Operation definitions -->");
		sb.append("     <rsb:script method=\"GET\">");
		// The only step before the call is naming the operation; no action attribute is set,
		// unlike the Folders script.
		sb.append("         <rsb:set attr=\"operation\" value=\"googledriveListSpreadsheets\" />");
		sb.append("         <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("             <rsb:push item=\"toout\" />");
		sb.append("         </rsb:call>");
		sb.append("     </rsb:script>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("SPREADSHEETS.RSD",schema);
		sb.setLength(0);

		//Table: SYS_CONNECT
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Sys_Connect declares no columns and no method script. Its body calls the test-connection
		// operation directly and pushes whatever items it returns.
		sb.append("     <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:call op=\"googlesheetsadoTestConnection\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("SYS_CONNECT.RSD",schema);
		sb.setLength(0);

		//Table: sys_data
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// sys_data is the generic data table: it takes a required Table input plus a wildcard
		// input, and maps each statement kind to its own operation.
		sb.append("     <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified Google spreadsheet. Normally you do not use this table directly. It is used when you access data from custom lists.\">");
		// The "*" input lets any input name pass through, since the actual inputs depend on the
		// target table.
		sb.append("         <input  name=\"*\"       desc=\"Input varies depending on the table.\"                     />");
		sb.append("         <input  name=\"Table\"   desc=\"The name of the table.\"                 required=\"true\"   />");
		sb.append("     </rsb:info>");
		sb.append("     <!-- Operation definitions -->");
		sb.append("     <rsb:script method=\"GET\">");
		// GET pushes the select operation's items straight out, without the call-and-push wrapper
		// the other methods use.
		sb.append("         <rsb:push op=\"googlesheetsadoSelect\" />");
		sb.append("     </rsb:script>");
		// The method scripts map MERGE to update, POST to insert and DELETE to delete.
		// CreateSchema below registers these same four operations for the schemas it generates.
		sb.append("     <rsb:script method=\"MERGE\">");
		sb.append("         <rsb:call op=\"googlesheetsadoUpdate\" output=\"out\">");
		sb.append("             <rsb:push item=\"out\" />");
		sb.append("         </rsb:call>");
		sb.append("     </rsb:script>");
		sb.append("     <rsb:script method=\"POST\">");
		sb.append("         <rsb:call op=\"googlesheetsadoInsert\" output=\"out\">");
		sb.append("             <rsb:push item=\"out\" />");
		sb.append("         </rsb:call>");
		sb.append("     </rsb:script>");
		sb.append("     <rsb:script method=\"DELETE\">");
		sb.append("         <rsb:call op=\"googlesheetsadoDelete\" output=\"out\">");
		sb.append("             <rsb:push item=\"out\" />");
		sb.append("         </rsb:call>");
		sb.append("     </rsb:script>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("SYS_DATA.RSD",schema);
		sb.setLength(0);

		//Table: SYS_INDEXES
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Sys_Indexes lists index metadata with a TableName input. It pushes the core list-indexes
		// operation's items directly instead of a connector-specific operation.
		sb.append("  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">");
		sb.append("    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />");
		sb.append("    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />");
		sb.append("    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />");
		sb.append("    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />");
		sb.append("    <attr name=\"TableName\"                    desc=\"The name of the table.\" />");
		sb.append("    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>");
		sb.append("    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />");
		sb.append("    <attr name=\"Type\"                         desc=\"The type of the column.\" />");
		sb.append("    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />");
		sb.append("    ");
		sb.append("    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />");
		sb.append("  </rsb:info>");
		// Pushes the results of the core list-indexes operation directly.
		sb.append("  <rsb:push op=\"coreListIndexes\" />");
		sb.append("</rsb:script>");

		schema = sb.toString();
		tables.put("SYS_INDEXES.RSD",schema);
		sb.setLength(0);

		//Table: sys_tablecolumns
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// sys_tablecolumns describes a table's columns: name, key flag, type, read-only flag and
		// description. It takes TableName as input and returns rows from the list-columns
		// operation.
		sb.append("     <rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">");
		sb.append("         <attr   name=\"ColumnName\"       desc=\"The name of the column.\"                                       />");
		sb.append("         <attr   name=\"IsKey\"            desc=\"Whether or not the column is a key.\"       xs:type=\"boolean\"   />");
		sb.append("         <attr   name=\"SystemDataType\"   desc=\"The data type of the column.\"                                  />");
		sb.append("         <attr   name=\"IsReadOnly\"       desc=\"Whether or not the column is read-only.\"   xs:type=\"boolean\"   />");
		sb.append("         <attr   name=\"Description\"      desc=\"The description of the column.\"                                />");
		sb.append("         <input  name=\"TableName\"        desc=\"The name of the table to describe.\"                            />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:call op=\"googlesheetsadoListColumns\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("SYS_TABLECOLUMNS.RSD",schema);
		sb.setLength(0);

		//Table: sys_tables
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// sys_tables lists the available tables, with only TableName given a description. Its rows
		// come from the list-tables operation.
		sb.append("     <rsb:info title=\"sys_tables\" description=\"Lists the name of all worksheets contained within all spreadsheets.\">");
		sb.append("         <attr   name=\"Id\"                                            />");
		sb.append("         <attr   name=\"SchemaName\"                                    />");
		sb.append("         <attr   name=\"CatalogName\"                                   />");
		sb.append("         <attr   name=\"TableType#\"                                          />");
		sb.append("         <attr   name=\"TableName\"     desc=\"The name of the table.\"   />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:call op=\"googlesheetsadoListTables\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("SYS_TABLES.RSD",schema);
		sb.setLength(0);

		//Procedure: AddDataSource
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// From here on, the .RSB entries declare procedures with input and output elements rather
		// than column attrs. AddDataSource requires SpreadsheetId and ProjectId and returns
		// Success, DataSourceId and Status.
		sb.append("     <rsb:info title=\"AddDataSource\" description=\"Add a BigQuery dataSource to the specified spreadsheet. A Custom OAuth app with the scope bigquery.readonly is required to run this stored procedure.\">");
		sb.append("        <input  name=\"SpreadsheetId\"       desc=\"The ID of the spreadsheet.\"                                                            required=\"true\"   />");
		sb.append(" \t\t<input  name=\"ProjectId\"           desc=\"The ID of a BigQuery enabled GCP project.\"                                             required=\"true\"   />");
		sb.append(" \t    <input  name=\"TableProjectId\"      desc=\"The ID of a BigQuery project the table belongs to. If not specified, the projectId is assumed.\"                                           />");
		sb.append("\t\t<input  name=\"DatasetId\"           desc=\"The BigQuery dataset id.\"                                             \t\t\t\t\t                  />");
		sb.append("\t\t<input  name=\"TableId\"             desc=\"The BigQuery table id.\"                                               \t\t\t\t\t                  />");
		sb.append("\t\t<input  name=\"BigQueryQuery\"       desc=\"The query to use when querying the DataSource\"                                                           />");
		sb.append("                <output name=\"Success\"             desc=\"This value shows whether the operation was successful or not.\"                                           />");
		sb.append("\t\t<output name=\"DataSourceId\"        desc=\"The ID of the created DataSouce\"                                            />");
		sb.append("\t\t<output name=\"Status\"              desc=\"The DataExecution Status\"                                            />");
		sb.append("     </rsb:info>");
		// Procedures set Operation to select the action the generic executor runs. constraintType
		// is set alongside it: here insert, elsewhere update or delete.
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googleSheetAddDataSource\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"insert\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("ADDDATASOURCE.RSB",schema);
		sb.setLength(0);

		//Procedure: AddDataSourceTable
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// AddDataSourceTable requires SpreadsheetId and DataSourceId. SheetId, RowLimit, Range and
		// the refresh mode are optional.
		sb.append("     <rsb:info title=\"AddDataSourceTable\" description=\"Add a DataSource Table to a sheet. A Custom OAuth app with the scope bigquery.readonly is required to run this stored procedure.\">");
		sb.append("\t    <input  name=\"SpreadsheetId\"           desc=\"The ID of the spreadsheet where the table will be created.\"                                                             required=\"true\"   />");
		sb.append("         <input  name=\"DataSourceId\"            desc=\"The ID of the DataSource.\"                                                              required=\"true\"   />");
		// SheetId defaults to 0 when omitted, which matches its description.
		sb.append(" \t\t<input  name=\"SheetId\"                 desc=\"The ID of the sheet where the table will be pulled to. If not specified 0 will be assumed\"                                 \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t   Default=\"0\"   />");
		sb.append(" \t    <input  name=\"RowLimit\"                desc=\"The limit of rows to return. If not set, a default limit is applied\"                                                             />");
		sb.append("\t\t<input  name=\"Range\"                   desc=\"Range where the dataTable will be pulled to. Ex: A1:G10\"                                                             />");
		// RefreshDatasourceMode accepts DATASOURCEID, ISALL or NONE and defaults to DATASOURCEID,
		// so the new table is refreshed unless NONE is given.
		sb.append("\t\t<input  name=\"RefreshDatasourceMode\"   desc=\"Refreshes the datasource table after creating it. DATASOURCEID - Refreshes all associated data source objects for the datasource. ISALL - Refreshes all existing data source objects in the spreadsheet. NONE - Do not refresh the datasource table\"      Default=\"DATASOURCEID\"          Values=\"DATASOURCEID,ISALL,NONE\"                                    />");
		sb.append("\t\t                <output name=\"Success\"             desc=\"This value shows whether the operation was successful or not.\"                                            />");
		sb.append(" \t\t    </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googleSheetAddDataSourceTable\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"insert\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("ADDDATASOURCETABLE.RSB",schema);
		sb.setLength(0);

		//Procedure: AddSheet
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// AddSheet requires only SpreadsheetId. The other grid and display properties are
		// optional, and SheetType is limited to GRID or OBJECT with GRID as default.
		sb.append("     <rsb:info title=\"AddSheet\" description=\"Add a worksheet to an existing Google spreadsheet.\">");
		sb.append("         <input  name=\"SpreadsheetId\"       desc=\"The ID of the spreadsheet.\"                                                                                                  required=\"true\"   />");
		sb.append("         <input  name=\"SheetId\"             desc=\"The ID of the sheet. Must be non-negative. This field cannot be changed once set.\"                                                             />");
		sb.append("         <input  name=\"Title\"               desc=\"The name of the sheet.\"                                                                                                                        />");
		sb.append("         <input  name=\"Index\"               desc=\"The index of the sheet within the spreadsheet.\"                                                                                                />");
		sb.append("         <input  name=\"SheetType\"           desc=\"The type of sheet. Defaults to GRID. This field cannot be changed once set.\"         values=\"GRID,OBJECT\"   default=\"GRID\"                     />");
		sb.append("         <input  name=\"RowCount\"            desc=\"The number of rows in the grid.\"                                                                                                               />");
		sb.append("         <input  name=\"ColumnCount\"         desc=\"The number of columns in the grid.\"                                                                                                            />");
		sb.append("         <input  name=\"FrozenRowCount\"      desc=\"The number of rows that are frozen in the grid.\"                                                                                               />");
		sb.append("         <input  name=\"FrozenColumnCount\"   desc=\"The number of columns that are frozen in the grid.\"                                                                                            />");
		sb.append("         <input  name=\"HideGridlines\"       desc=\"True if the grid is not showing gridlines in the UI.\"                                 xs:type=\"boolean\"                                        />");
		sb.append("         <input  name=\"Hidden\"              desc=\"True if the sheet is hidden in the UI, false if it is visible.\"                       xs:type=\"boolean\"                                        />");
		sb.append("         <input  name=\"RightToLeft\"         desc=\"True if the sheet is an RTL sheet instead of an LTR sheet.\"                           xs:type=\"boolean\"                                        />");
		sb.append("         <output name=\"Success\"             desc=\"This value shows whether the operation was successful or not.\"                                                                                 />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googleSheetAddSheet\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"insert\"/>");
		// The call passes ignoreprefix="ggl". Other procedures pass ggd or no prefix, so the
		// prefix follows the procedure, not a single rule.
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\" ignoreprefix=\"ggl\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("ADDSHEET.RSB",schema);
		sb.setLength(0);

		//Procedure: CopySheet
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// CopySheet requires the source spreadsheet, source sheet and destination spreadsheet. It
		// returns Success and the new SheetId, so SheetId appears both as input and as output.
		sb.append("     <rsb:info title=\"CopySheet\" description=\"Copies a sheet from a spreadsheet to another spreadsheet.\">");
		sb.append("         <input  name=\"SpreadsheetId\"              desc=\"The ID of the spreadsheet containing the sheet to copy.\"                        required=\"true\"    />");
		sb.append("         <input  name=\"SheetId\"                    desc=\"The ID of the sheet to copy\"                                                    required=\"true\"    />");
		sb.append("         <input  name=\"DestinationSpreadsheetId\"   desc=\"The ID of the spreadsheet where it will be copied to.\"                          required=\"true\"    />");
		sb.append("         <input  name=\"SheetName\"                  desc=\"Optional parameter. The new name you want to set to the newly created sheet.\"   required=\"false\"   />");
		sb.append("         <output name=\"Success\"                    desc=\"This value shows whether the operation was successful or not.\"                                     />");
		sb.append("         <output name=\"SheetId\"                    desc=\"The Id of the newly created sheet\"                                                                 />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googleSheetCopySheet\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"insert\"/>");
		// The copy procedure passes the ggd prefix, unlike AddSheet's ggl.
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\" ignoreprefix=\"ggd\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("COPYSHEET.RSB",schema);
		sb.setLength(0);

		//Procedure: CreateSchema
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// CreateSchema generates a schema file for a table or view. It writes to FileName if
		// given, else to FileStream, else returns Base64 FileData.
		sb.append("   <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">");
		sb.append("     <input   name=\"TableName\"    desc=\"The name of the table or view.\"                                                                                  required=\"True\"                             />");
		sb.append("     <input   name=\"FileStream\"   desc=\"An instance of an output stream where file data is written to. Only used if FileName is not set.\"                                      streamoutput=\"true\"   />");
		// In the Java literal each "\\\\" becomes two backslash characters in the stored text, so
		// the example path keeps doubled separators.
		sb.append("     <input   name=\"FileName\"     desc=\"The full file path and name of the schema to generate. Ex : 'C:\\\\Users\\\\User\\\\Desktop\\\\SmartSheet\\\\sheet.rsd'\"   required=\"False\"                            />");
		sb.append("     <output  name=\"Result\"       desc=\"Returns Success or Failure.\"                                                                                                                                 />");
		sb.append("     <output  name=\"FileData\"     desc=\"File data that will be outputted encoded in Base64 if the FileName and FileStream inputs are not set.\"                                                       />");
		sb.append("   </rsb:info>");
		// Before calling the core create-schema operation, the four per-method operation names are
		// placed in _input. They match the sys_data mappings, so generated schemas route reads and
		// writes the same way.
		sb.append("   <rsb:set attr=\"_input.getop\" value=\"googlesheetsadoSelect\" />");
		sb.append("   <rsb:set attr=\"_input.mergeop\" value=\"googlesheetsadoUpdate\" />");
		sb.append("   <rsb:set attr=\"_input.postop\" value=\"googlesheetsadoInsert\" />");
		sb.append("   <rsb:set attr=\"_input.deleteop\" value=\"googlesheetsadoDelete\" />");
		sb.append("   <rsb:call op=\"coreCreateSchema\">");
		sb.append("     <rsb:push />");
		sb.append("   </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("CREATESCHEMA.RSB",schema);
		sb.setLength(0);

		//Procedure: CreateSpreadsheet
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// CreateSpreadsheet takes optional metadata, with the three flags defaulting to FALSE. It
		// returns Success and the new Id.
		sb.append("     <rsb:info title=\"CreateSpreadsheet\" description=\"Creates a spreadsheet in the user's Google Drive.\">");
		sb.append("         <input  name=\"Title\"         desc=\"The title for the spreadsheet.\"                                                                                  />");
		sb.append("         <input  name=\"Description\"   desc=\"The description for the spreadsheet.\"                                                                            />");
		sb.append("         <input  name=\"Hidden\"        desc=\"This parameter sets whether or not the resource is hidden.\"               xs:type=\"boolean\"    default=\"FALSE\"   />");
		sb.append("         <input  name=\"Restricted\"    desc=\"This parameter sets whether or not the resource is restricted.\"           xs:type=\"boolean\"    default=\"FALSE\"   />");
		sb.append("         <input  name=\"Starred\"       desc=\"This parameter sets whether or not the resource is starred.\"              xs:type=\"boolean\"    default=\"FALSE\"   />");
		sb.append("         <input  name=\"Parents\"       desc=\"The Ids of the parent folders for the created spreadsheet.\"                                                      />");
		sb.append("         <output name=\"Success\"       desc=\"This parameter indicates whether the operation was successful or not.\"                                           />");
		sb.append("         <output name=\"Id\"            desc=\"The Id of the new spreadsheet.\"                                                                                  />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googledriveCreateSpreadsheet\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"insert\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\" ignoreprefix=\"ggd\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("CREATESPREADSHEET.RSB",schema);
		sb.setLength(0);

		//Procedure: DeleteSheet
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// DeleteSheet needs both SpreadsheetId and SheetId and reports Success.
		sb.append("     <rsb:info title=\"DeleteSheet\" description=\"Deletes a worksheet in an existing Google spreadsheet.\">");
		sb.append("         <input  name=\"SpreadsheetId\"   desc=\"The ID of the spreadsheet.\"                                      required=\"true\"   />");
		sb.append("         <input  name=\"SheetId\"         desc=\"The ID of the sheet.\"                                            required=\"true\"   />");
		sb.append("         <output name=\"Success\"         desc=\"This value shows whether the operation was successful or not.\"                     />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\" value=\"googleSheetDeleteSheet\" />");
		// constraintType is delete here, as in DeleteSpreadsheet. The insert and update procedures
		// use their own values.
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"delete\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\" ignoreprefix=\"ggl\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("DELETESHEET.RSB",schema);
		sb.setLength(0);

		//Procedure: DeleteSpreadsheet
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// DeleteSpreadsheet needs only SpreadsheetId; its Operation names a drive-level delete
		// rather than a sheet-level one.
		sb.append("     <rsb:info title=\"DeleteSpreadsheet\" description=\"Deletes a spreadsheet.\">");
		sb.append("         <input  name=\"SpreadsheetId\"   desc=\"The ID of the spreadsheet.\"                                      required=\"true\"   />");
		sb.append("         <output name=\"Success\"         desc=\"This value shows whether the operation was successful or not.\"                     />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googledriveDeleteSpreadsheet\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"delete\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\" ignoreprefix=\"ggd\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("DELETESPREADSHEET.RSB",schema);
		sb.setLength(0);

		//Procedure: DownloadDocument
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// DownloadDocument exports a resource by Id. Output goes to LocalFile if set, else to
		// FileStream, else to FileData. FileFormat defaults to the spreadsheetml MIME type.
		sb.append("   <rsb:info title=\"DownloadDocument\" description=\"Downloads a file from the user's Google Sheets resouces specified by the Id of the spreadsheet and exported in the format specified in the FileFormat property.\">");
		sb.append("     <input   name=\"Id\"           desc=\"The Id of the resource to be downloaded.\"                                                                                                                                                                                                                                                        required=\"true\"   />");
		sb.append("     <input   name=\"FileFormat\"   desc=\"If this property is not specified, the file will be downloaded as-is. If you need to convert the file before downloading it in one of the formats shown below, use the MIME types shown on the right.<br>MS Excel --> application/vnd.openxmlformats-officedocument.spreadsheetml.sheet<br>Open Office sheet --> application/x-vnd.oasis.opendocument.spreadsheet<br>Web Page (HTML) --> application/zip<br>PDF --> application/pdf<br>CSV --> (first sheet only)\ttext/csv\"      default=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\"                                                                                          />");
		sb.append("     <input   name=\"LocalFile\"    desc=\"The local file path including the file name for the location where the file will be saved on disk. Leave empty to keep the file in memory.\"                                                                                                                                                                        />");
		// Encoding accepts NONE or BASE64 and defaults to BASE64. It applies only when LocalFile
		// is empty and data goes to FileData.
		sb.append("     <input   name=\"Encoding\"     desc=\"If the LocalFile input is left empty, the data will be output to FileData in the specified encoding.\"                                         default=\"BASE64\"                                                              values=\"NONE, BASE64\"                                                                  />");
		sb.append("     <input   name=\"Overwrite\"    desc=\"What to do when downloaded file exists. Set true to overwrite.\"                                                                               default=\"false\"                                                                                                                xs:type=\"boolean\"                     />");
		sb.append("     <input   name=\"FileStream\"   desc=\"An instance of an output stream where file data is written to. Only used if LocalFile is not set.\"                                                                                                                                                     streamoutput=\"true\"                                         />");
		sb.append("     <output  name=\"Success\"      desc=\"This value shows a boolean indication of whether the operation was successful or not.\"                                                                                                                                                                                                                             />");
		sb.append("     <output  name=\"FileData\"     desc=\"If the LocalFile and FileStream inputs are empty, file data will be output in the format specified by the Encoding input.\"                                                                                                                                                                                         />");
		sb.append("   </rsb:info>");
		// No constraintType is set here, unlike the procedures that change data.
		sb.append("   <rsb:set attr=\"Operation\" value=\"googledriveDownloadFile\" />");
		sb.append("   <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\" ignoreprefix=\"ggd\">");
		sb.append("     <rsb:push item=\"toout\" />");
		sb.append("   </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("DOWNLOADDOCUMENT.RSB",schema);
		sb.setLength(0);

		//Procedure: FormatRange
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// FormatRange requires SpreadsheetId, SheetId and a Range such as A1:C3. The style inputs
		// are optional.
		sb.append("     <rsb:info title=\"FormatRange\" description=\"Format cells in a specific range\">");
		sb.append("         <input  name=\"SpreadsheetId\"     desc=\"The ID of the spreadsheet.\"                                                                    required=\"true\"   />");
		sb.append("         <input  name=\"SheetId\"           desc=\"The ID of the sheet. Must be non-negative.\"                                                    required=\"true\"   />");
		sb.append("         <input  name=\"Range\"             desc=\"The range of the cells to format. The format should be, for example A1:C3.\"                    required=\"true\"   />");
		// BackgroundColor is given as three comma-separated RGB components; for example 255,0,0
		// gives full red and no green or blue.
		sb.append("         <input  name=\"BackgroundColor\"   desc=\"Specify background color by providing RGB values for Red, Green, Blue. For example 255,0,0.\"                     />");
		sb.append("         <input  name=\"Bold\"              desc=\"Bold the text of the cells. Accepts true or false.\"                                                              />");
		sb.append("         <input  name=\"FontSize\"          desc=\"Set font size by providing an int value.\"                                                                        />");
		sb.append("         <input  name=\"FontFamily\"        desc=\"Set the font used by providing its name.\"                                                                        />");
		sb.append("         <output name=\"Success\"           desc=\"This value shows whether the operation was successful or not.\"                                                   />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\" value=\"googleSheetFormatRange\" />");
		// FormatRange sets constraintType to update, as it changes existing cells.
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"update\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("FORMATRANGE.RSB",schema);
		sb.setLength(0);

		//Procedure: GetOAuthAccessToken
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// GetOAuthAccessToken exchanges a verifier for tokens through the OAuth operation. It
		// returns the access token, refresh token and ExpiresIn. AuthMode is APP or WEB, with WEB
		// as default.
		sb.append("  <rsb:info title=\"GetOAuthAccessToken\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.<p>    \">");
		sb.append("    <input name=\"AuthMode\"       desc=\"The type of authentication mode to use.\" values=\"APP, WEB\" default=\"WEB\" required=true/>");
		sb.append("    <input name=\"Verifier\"       desc=\"The verifier code returned by Google after permissions have been granted for the app to connect.  WEB AuthMode only.\" />");
		// Scope defaults to two space-separated scope strings covering both services used here, so
		// a caller who omits it requests both.
		sb.append("    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/drive https://www.googleapis.com/auth/spreadsheets\" required=true/>");
		sb.append("    <input name=\"CallbackURL\"    desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the HTTP or HTTPS schemes, capitalization, and trailing '/').\" />");
		sb.append("    <input name=\"Prompt\"         desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\" required=\"true\"/>");
		sb.append("    <input name=\"AccessType\"     desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=true />");
		sb.append("    <input name=\"State\"          desc=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />");
		sb.append("    <output name=\"OAuthAccessToken\"  desc='The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.'/>");
		sb.append("    <output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.'/>");
		sb.append("    <output name=\"ExpiresIn\"         desc='The remaining lifetime on the access token.'/>");
		sb.append("    ");
		sb.append("  </rsb:info>");
		// grant_type CODE chooses the authorization-code exchange. RefreshOAuthAccessToken uses
		// the same Operation with REFRESH instead, so this attribute alone decides which exchange
		// runs.
		sb.append("  <rsb:set attr=\"grant_type\" value=\"CODE\" />");
		sb.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />");
		// OAuth procedures call a dedicated OAuth operation instead of the generic executor, with
		// the ggl prefix.
		sb.append("  <rsb:call op=\"googlesheetsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
		sb.append("    <rsb:push item=\"toout\" />");
		sb.append("  </rsb:call>");
		sb.append("</rsb:script>");

		schema = sb.toString();
		tables.put("GETOAUTHACCESSTOKEN.RSB",schema);
		sb.setLength(0);

		//Procedure: GetOAuthAuthorizationURL
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// GetOAuthAuthorizationURL shares Scope, CallbackURL, Prompt, AccessType and State with
		// the access-token procedure. It returns only the URL the user must visit.
		sb.append("  <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Obtains the OAuth authorization URL for authentication with various Google services.\">");
		sb.append("    <input name=\"Scope\"          desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" default=\"https://www.googleapis.com/auth/drive https://www.googleapis.com/auth/spreadsheets\" required=true/>");
		sb.append("    <input name=\"CallbackURL\"    desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the HTTP or HTTPS schemes, capitalization, and trailing '/').\" />");
		sb.append("    <input name=\"Prompt\"         desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\"  default=\"SELECT_ACCOUNT\" required=\"true\"/>");
		sb.append("    <input name=\"AccessType\"     desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=true />");
		sb.append("    <input name=\"State\"          desc=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the Google authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />");
		sb.append("    <output name=\"URL\"           desc='The URL to complete user authentication.'/>");
		sb.append("    ");
		sb.append("  </rsb:info>");
		// response_type CODE asks for an authorization code. That code is later passed to
		// GetOAuthAccessToken as Verifier.
		sb.append("  <rsb:set attr=\"response_type\" value=\"CODE\" />");
		sb.append("  <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAuthorizationURL\" />");
		sb.append("  <rsb:call op=\"googlesheetsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
		sb.append("    <rsb:push item=\"toout\" />");
		sb.append("  </rsb:call>");
		sb.append("</rsb:script>");

		schema = sb.toString();
		tables.put("GETOAUTHAUTHORIZATIONURL.RSB",schema);
		sb.setLength(0);

		//Procedure: RefreshOAuthAccessToken
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// RefreshOAuthAccessToken requires only a refresh token and returns a new access token and
		// its lifetime.
		sb.append("     <rsb:info title=\"Refresh OAuth Access Token\" description=\"Obtains the OAuth access token to be used for authentication with various Google services.\">");
		sb.append("         <input  name=\"OAuthRefreshToken\"   desc=\"The refresh token returned from the original authorization code exchange.\"                                                              required=\"true\"   />");
		sb.append("         <output name=\"OAuthAccessToken\"    desc=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\"                     />");
		sb.append("         <output name=\"ExpiresIn\"           desc=\"The remaining lifetime on the access token.\"                                                                                                              />");
		sb.append("     </rsb:info>");
		// REFRESH, paired with the same Operation value as the code exchange, selects the
		// refresh-token path.
		sb.append("     <rsb:set attr=\"grant_type\" value=\"REFRESH\" />");
		sb.append("     <rsb:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />");
		sb.append("     <rsb:call op=\"googlesheetsadoOAuth\" out=\"toout\" ignoreprefix=\"ggl\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("REFRESHOAUTHACCESSTOKEN.RSB",schema);
		sb.setLength(0);

		//Procedure: UpdateSheet
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// UpdateSheet requires SpreadsheetId and SheetId. The remaining inputs mirror AddSheet's
		// optional properties, without SheetType.
		sb.append("     <rsb:info title=\"UpdateSheet\" description=\"Updates properties of the sheet for the specified SpreadsheetId and SheetId.\">");
		sb.append("         <input  name=\"SpreadsheetId\"       desc=\"The ID of the spreadsheet.\"                                                             required=\"true\"   />");
		sb.append("         <input  name=\"SheetId\"             desc=\"The ID of the sheet. Must be non-negative.\"                                             required=\"true\"   />");
		sb.append("         <input  name=\"Title\"               desc=\"The name of the sheet.\"                                                                                   />");
		sb.append("         <input  name=\"Index\"               desc=\"The index of the sheet within the spreadsheet.\"                                                           />");
		sb.append("         <input  name=\"RowCount\"            desc=\"The number of rows in the grid.\"                                                                          />");
		sb.append("         <input  name=\"ColumnCount\"         desc=\"The number of columns in the grid.\"                                                                       />");
		sb.append("         <input  name=\"FrozenRowCount\"      desc=\"The number of rows that are frozen in the grid.\"                                                          />");
		sb.append("         <input  name=\"FrozenColumnCount\"   desc=\"The number of columns that are frozen in the grid.\"                                                       />");
		sb.append("         <input  name=\"HideGridlines\"       desc=\"True if the grid is not showing gridlines in the UI.\"              xs:type=\"boolean\"                      />");
		sb.append("         <input  name=\"Hidden\"              desc=\"True if the sheet is hidden in the UI, false if it is visible.\"    xs:type=\"boolean\"                      />");
		sb.append("         <input  name=\"RightToLeft\"         desc=\"True if the sheet is an RTL sheet instead of an LTR sheet.\"        xs:type=\"boolean\"                      />");
		sb.append("         <output name=\"Success\"             desc=\"This value shows whether the operation was successful or not.\"                                            />");
		sb.append("     </rsb:info>");
		sb.append("     <rsb:set attr=\"Operation\"         value=\"googleSheetUpdateSheet\" />");
		sb.append("     <rsb:set attr=\"constraintType\"    value=\"insert\"/>");
		sb.append("    <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("         <rsb:push item=\"toout\" />");
		sb.append("     </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("UPDATESHEET.RSB",schema);
		sb.setLength(0);

		//Procedure: UploadDocument
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// UploadDocument sends a file from LocalFile, FileData or the Content stream, in that
		// order of preference. MIMEType defaults to the spreadsheet type, and Encoding defaults to
		// BASE64.
		sb.append("   <rsb:info title=\"UploadDocument\" description=\"Uploads a file to the user's Google Drive.\">");
		sb.append("     <input   name=\"Id\"            desc=\"The Id for the file. Only needs to be set when updating an existing document.\"                                                                                                                                                                                                         />");
		sb.append("     <input   name=\"Name\"          desc=\"The name for the file, including the extension.\"                                                                                                                                                                                                                                       />");
		sb.append("     <input   name=\"Description\"   desc=\"The description for the file.\"                                                                                                                                                                                                                                                         />");
		sb.append("     <input   name=\"Starred\"       desc=\"This parameter sets whether or not the resource is starred.\"                                                                                                   default=\"FALSE\"                                                                                     xs:type=\"boolean\"   />");
		sb.append("     <input   name=\"ParentIds\"     desc=\"The Ids of the parent folders for the uploaded document.\"                                                                                                                                                                                                                              />");
		sb.append("     <input   name=\"MIMEType\"      desc=\"The MIME type of the file.\"                                                                                                                                    default=\"application/vnd.google-apps.spreadsheet\"                                                                       />");
		sb.append("     <input   name=\"LocalFile\"     desc=\"The local file path including the file name of the file to be uploaded. A value for this field is required when FileData or Content are both not specified.\"                                                                                                                           />");
		sb.append("     <input   name=\"FileData\"      desc=\"If the LocalFile input is empty, the file data will be used in the format specified by the Encoding parameter.\"                                                                                                                                                                        />");
		sb.append("     <input   name=\"Content\"       desc=\"If the LocalFile and FileData inputs are empty, Content will be used as an InputStream to read the file data.\"                                                                                                                                streaminput=\"true\"                       />");
		sb.append("     <input   name=\"Encoding\"      desc=\"The FileData input encoding type.\"                                                                                                                             default=\"BASE64\"                                    values=\"NONE, BASE64\"                                               />");
		sb.append("     <output  name=\"Id\"            desc=\"The id of the file.\"                                                                                                                                                                                                                                                                   />");
		sb.append("     <output  name=\"Success\"       desc=\"This parameter sets whether the operation was successful or not.\"                                                                                                                                                                                                                      />");
		sb.append("   </rsb:info>");
		// Operation is first set to upload. The check element then overwrites it with the update
		// operation when _input.Id is present, so supplying an Id switches the procedure from
		// creating a file to updating an existing one.
		sb.append("   <rsb:set attr=\"Operation\" value=\"googledriveUploadFile\" />");
		sb.append("   <rsb:check attr=\"_input.Id\">");
		sb.append("     <rsb:set attr=\"Operation\" value=\"googledriveUpdateResource\" />");
		sb.append("   </rsb:check>");
		sb.append("   <rsb:call op=\"googlesheetsadoExecuteOperation\" out=\"toout\">");
		sb.append("     <rsb:push item=\"toout\" />");
		sb.append("   </rsb:call>");
		sb.append(" </rsb:script>");

		schema = sb.toString();
		tables.put("UPLOADDOCUMENT.RSB",schema);
		sb.setLength(0);

		//Procedure: SYS_ACTIVATELICENSE
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Marked ishidden, so this procedure is flagged as hidden. It requires ProductKey and
		// FileLocation.
		sb.append("  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">");
		sb.append("    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>");
		sb.append("    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>");
		sb.append("  </rsb:info>");
		// Pushes the core install-license operation's results. SYS_INSTALLTRIALLICENSE below
		// pushes the same operation with different inputs.
		sb.append("  <rsb:push op=\"coreInstallLicense\"/>");
		sb.append("</rsb:script>");

		schema = sb.toString();
		tables.put("SYS_ACTIVATELICENSE.RSB",schema);
		sb.setLength(0);

		//Procedure: SYS_CLEARMETADATACACHE
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Hidden procedure that clears cached metadata. Name narrows the clearing to one table or
		// procedure.
		sb.append("  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">");
		// CacheType lists All, Tables, Views, TableColumns, Procedures and ProcedureParameters as
		// its values.
		sb.append("    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />");
		sb.append("    <input name=\"Name\" desc=\"The table or procedure name.\"/>");
		sb.append("  </rsb:info>");
		sb.append("  <rsb:push op=\"coreClearMetadataCache\"/>");
		sb.append("</rsb:script>");

		schema = sb.toString();
		tables.put("SYS_CLEARMETADATACACHE.RSB",schema);
		sb.setLength(0);

		//Procedure: SYS_INSTALLTRIALLICENSE
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// Hidden trial-license procedure: it requires Name, Email and FileLocation, and differs
		// from SYS_ACTIVATELICENSE only in its inputs.
		sb.append("  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">");
		sb.append("    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>");
		sb.append("    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>");
		sb.append("    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>");
		sb.append("  </rsb:info>");
		sb.append("  <rsb:push op=\"coreInstallLicense\"/>");
		sb.append("</rsb:script>");
		schema = sb.toString();
		tables.put("SYS_INSTALLTRIALLICENSE.RSB",schema);
		sb.setLength(0);

		//Table: sys_extensionColumns
		sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
		// sys_extensionColumns is marked isinternal and declares no method script. It only defines
		// columns flagged as extensions.
		sb.append("  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">");
		// NextPageToken is a string column with columnsize 255, tagged with extension api_call.
		sb.append("    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />");
		sb.append("  </rsb:info>");
		sb.append("</rsb:script>");
		schema = sb.toString();
		// Stored as the last entry, giving nine .RSD and eighteen .RSB keys in the GOOGLESHEETS
		// table.
		tables.put("SYS_EXTENSIONCOLUMNS.RSD",schema);
		sb.setLength(0);
	}
}
