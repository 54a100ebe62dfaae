/*
 * Integration tests of the driver's Drive and Sheets listings against the local GoogleApiStub
 * server. They cover which sheets sys_tables reports under each connection setting, the Folders
 * and Spreadsheets tables, paging, authentication and rate-limit errors, proxies and the Logfile
 * trace. The helpers open a fresh connection per query, point the driver at the stub's port
 * through RandomTclServerPort with OfflineTestsTcl set, and flatten results to strings for
 * comparison. One stub serves the whole class, and a test that needs other data starts its own.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.sql.Connection;
import java.util.*;

import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.GoogleApiStub;

class DriveTablesTest {
	/**
	 * Ids found in the stub's data. Tests pass them as Spreadsheet, SpreadsheetId, FolderId and
	 * DriveId values and expect them back in results.
	 */
	static final String BOOK = "1BookReadmeExample_Sheet1-000000000000000001", BUDGET33 = "1BudgetInMyDriveRoot_33chars00001",
			FOLDER_A = "1FolderAProjects00000000000000001", FOLDER_B = "1FolderBBobsReportsInsideA0000001",
			TEAM = "0ATeamDriveExample01Uk9PVA";
	/**
	 * Started once for the class on a free port (0) and stopped after all tests.
	 */
	static GoogleApiStub stub;
	/**
	 * JUnit gives each test a fresh temporary directory for log files and changed data.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() {
		stub = GoogleApiStub.start(0);
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	static Connection open(GoogleApiStub s, String settings) throws SQLException {
		// Test settings come after the fixed ones, and the assertions expect a later entry such as
		// "OAuthAccessToken=" to override test-token.
		return DriverManager.getConnection("jdbc:googlesheets:OAuthAccessToken=test-token;OfflineTestsTcl=true;RandomTclServerPort="
				+ s.port() + ";" + settings);
	}

	/** Each row's columns joined with '|'. */
	static List<String> rows(GoogleApiStub s, String settings, String sql) throws SQLException {
		try (Connection c = open(s, settings)) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			List<String> out = new ArrayList<String>();
			while (rs.next()) {
				StringJoiner j = new StringJoiner("|");
				// Columns count from 1. String.valueOf turns SQL NULL into "null", which the
				// expected strings rely on.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) j.add(String.valueOf(rs.getString(i)));
				out.add(j.toString());
			}
			return out;
		}
	}

	static List<String> tables(String settings) throws SQLException {
		return rows(stub, settings, "SELECT TableName FROM sys_tables");
	}

	static SQLException error(String settings, String sql) {
		// assertThrows checks that the query fails and returns the SQLException for message and
		// status checks.
		return assertThrows(SQLException.class, () -> rows(stub, settings, sql));
	}

	static List<String> columns(String settings, String sql) throws SQLException {
		try (Connection c = open(stub, settings)) {
			// Names are read from the result metadata in select order, without reading rows.
			ResultSetMetaData md = c.createStatement().executeQuery(sql).getMetaData();
			List<String> out = new ArrayList<String>();
			for (int i = 1; i <= md.getColumnCount(); i++) out.add(md.getColumnName(i));
			return out;
		}
	}

	/** What Logfile wrote while sql ran. */
	String log(String settings, String sql) throws Exception {
		Path file = dir.resolve("traffic.log");
		// The file is deleted first so that the text read back comes only from this query.
		Files.deleteIfExists(file);
		rows(stub, "Logfile=" + file + ";" + settings, sql);
		return Files.readString(file);
	}

	@Test
	void sysTablesListsEverySheetOfTheDrive() throws Exception {
		// Table names join spreadsheet and sheet names with an underscore. The second Budget
		// spreadsheet's Summary sheet gets a 1 suffix to stay unique.
		assertEquals(List.of("Book_Sheet1", "Book_Archive", "Budget_Summary", "Budget_Summary1", "Contacts_Sheet1", "Contacts_Empty Sheet"),
				tables(""));
		// The suffixed name maps back to BUDGET33, with its grid size of 8 rows by 4 columns.
		assertEquals(List.of("Budget_Summary1|" + BUDGET33 + "|Summary|8|4|en_US|false"), rows(stub, "",
				"SELECT TableName, SpreadsheetId, SheetName, RowCount, ColumnCount, Culture, IsUserDefined FROM sys_tables WHERE TableName = 'Budget_Summary1'"));
	}

	@Test
	void eachWayOfPickingSpreadsheets() throws Exception {
		// Insertion order is kept so that cases run in the order written.
		Map<String, List<String>> cases = new LinkedHashMap<String, List<String>>();
		// Names and ids mix in one comma-separated list. The name Budget matches two spreadsheets,
		// which is why both Summary tables appear.
		cases.put("Spreadsheet=Budget," + BOOK, List.of("Book_Sheet1", "Book_Archive", "Budget_Summary", "Budget_Summary1"));
		// Picked alone, BUDGET33's sheet has no name clash, so it is plain Budget_Summary with no
		// suffix.
		cases.put("Spreadsheet=" + BUDGET33, List.of("Budget_Summary"));
		// With both properties set, SpreadsheetId decides and Book is ignored.
		cases.put("Spreadsheet=Book;SpreadsheetId=" + BUDGET33, List.of("Budget_Summary"));
		// Only the Budget spreadsheet lies directly in Projects; RecurseFolders adds the Contacts
		// sheets from the folder below it.
		cases.put("FolderId=" + FOLDER_A, List.of("Budget_Summary"));
		cases.put("FolderName=Projects", List.of("Budget_Summary"));
		cases.put("FolderName=Projects;RecurseFolders=true", List.of("Budget_Summary", "Contacts_Sheet1", "Contacts_Empty Sheet"));
		// DriveId takes a drive name here and its id in the next case; both cases set
		// SupportsAllDrives.
		cases.put("DriveId=Team Drive;SupportsAllDrives=true", List.of("Team Roster_Members"));
		cases.put("DriveId=" + TEAM + ";SupportsAllDrives=true;RecurseFolders=true", List.of("Team Roster_Members"));
		// Trashed spreadsheets are listed only when ShowTrashedFiles is set.
		cases.put("Spreadsheet=Old Data", List.of());
		cases.put("Spreadsheet=Old Data;ShowTrashedFiles=true", List.of("Old Data_Data"));
		// SkipHiddenSheets drops Archive, so Archive is hidden in the stub data.
		cases.put("Spreadsheet=Book;SkipHiddenSheets=true", List.of("Book_Sheet1"));
		// UseSimpleNames turns the space in "Empty Sheet" into an underscore.
		cases.put("Spreadsheet=Contacts;UseSimpleNames=true", List.of("Contacts_Sheet1", "Contacts_Empty_Sheet"));
		// UseIdAsTableName names the table by spreadsheet id plus a sheet number, here 0.
		cases.put("Spreadsheet=" + BUDGET33 + ";UseIdAsTableName=true", List.of(BUDGET33 + "_0"));
		// An API key works when spreadsheets are given by id through either property. The empty
		// OAuthAccessToken overrides the token that open sets.
		cases.put("OAuthAccessToken=;APIKey=test-key;Spreadsheet=" + BUDGET33, List.of("Budget_Summary"));
		cases.put("OAuthAccessToken=;APIKey=test-key;SpreadsheetId=" + BUDGET33, List.of("Budget_Summary"));
		// more folder ids than one query holds: the middle batch is queried too
		List<String> many = new ArrayList<String>();
		// %028d pads the index so each padding id has 33 characters; i=7 gives "1Fake" followed by
		// 27 zeros and a 7. FOLDER_A sits at index 150.
		for (int i = 0; i < 250; i++) many.add(i == 150 ? FOLDER_A : String.format("1Fake%028d", i));
		cases.put("FolderId=" + String.join(",", many), List.of("Budget_Summary"));
		// Each key is also the failure message, naming the setting that failed.
		for (Map.Entry<String, List<String>> c : cases.entrySet()) assertEquals(c.getValue(), tables(c.getKey()), c.getKey());
	}

	@Test
	void defineTablesWithAndWithoutRange() throws Exception {
		// The entries are Fruit with a range, Whole without one, Nope naming a sheet that does not
		// exist, Bad with no equals sign, and one with an empty name. Rows are compared as a set,
		// so their order is not checked.
		Set<String> got = new HashSet<String>(rows(stub, "Spreadsheet=Book;DefineTables=Fruit=Book_Sheet1!A1:C4,Whole=Book_Archive,Nope=Missing_Sheet,Bad,=X",
				"SELECT TableName, SheetName, Range, IsUserDefined FROM sys_tables"));
		// a range adds a table beside the sheet's own; no range replaces it; no match still gives a row; a bad entry gives none
		assertEquals(Set.of("Fruit|Sheet1|A1:C4|true", "Book_Sheet1|Sheet1|null|false", "Whole|Archive||true", "Nope|null|null|false"), got);
	}

	@Test
	void apiKeyNeedsSpreadsheetIds() {
		// API-key connections need spreadsheet ids; a name such as Book among them is refused.
		assertEquals("You must specify at least one Spreadsheet Id while using the APIKey authentication.",
				error("OAuthAccessToken=;APIKey=test-key", "SELECT * FROM sys_tables").getMessage());
		assertEquals("You can only specify Ids in Spreadsheet connection property while using the APIKey authentication.",
				error("OAuthAccessToken=;APIKey=test-key;Spreadsheet=Book," + BUDGET33, "SELECT * FROM sys_tables").getMessage());
	}

	@Test
	void foldersAndSpreadsheetsListDriveEntries() throws Exception {
		// The full SELECT * column order is checked.
		assertEquals(List.of("Id", "Name", "DriveId", "Description", "CreatedTime", "ModifiedTime", "Size", "OwnerName", "OwnerEmail",
				"Starred", "Trashed", "Viewed", "ParentIds", "ChildIds", "ChildLinks"), columns("", "SELECT * FROM Folders"));
		// ParentIds shows Projects under the drive root and Bob's Reports under Projects.
		// ChildLinks builds one folder link per child id, and both child columns are null for a
		// folder with no children.
		assertEquals(List.of("Projects|0AMyDriveRootFolderUk9PVA|true|" + FOLDER_B + "|https://drive.google.com/drive/folders/" + FOLDER_B,
				"Bob's Reports|" + FOLDER_A + "|false|null|null"), rows(stub, "", "SELECT Name, ParentIds, Starred, ChildIds, ChildLinks FROM Folders"));
		assertEquals(List.of("Id", "Name", "Description", "OwnerName", "OwnerEmail", "ModifiedTime", "CreatedTime", "Trashed", "Starred",
				"Viewed", "ParentIds"), columns("", "SELECT * FROM Spreadsheets"));
		// Spreadsheets lists trashed files too and flags them in Trashed, unlike sys_tables.
		assertEquals(List.of("Book|false", "Budget|false", "Budget|false", "Contacts|false", "Old Data|true"),
				rows(stub, "", "SELECT Name, Trashed FROM Spreadsheets"));
	}

	@Test
	void corporaFollowTheDriveSettings() throws Exception {
		// Team Roster lives on a shared drive, so it is found only when SupportsAllDrives is set.
		String sql = "SELECT Name FROM Spreadsheets WHERE Name = 'Team Roster'";
		assertEquals(List.of(), rows(stub, "", sql));
		// The logged Drive query carries the drive flags; the trailing space shows the parameter
		// ends the logged URL.
		assertTrue(log("", sql).contains("&includeItemsFromAllDrives=false&supportsAllDrives=false "));
		assertEquals(List.of("Team Roster"), rows(stub, "SupportsAllDrives=true", sql));
		assertTrue(log("SupportsAllDrives=true", sql).contains("&includeItemsFromAllDrives=true&corpora=allDrives&supportsAllDrives=true "));
		// DriveId switches corpora to drive and adds driveId; DomainSharedFilesOnly switches
		// corpora to domain.
		assertTrue(log("SupportsAllDrives=true;DriveId=" + TEAM, sql).contains("&corpora=drive&driveId=" + TEAM + "&"));
		assertTrue(log("SupportsAllDrives=true;DomainSharedFilesOnly=true", sql).contains("&corpora=domain&"));
	}

	@Test
	void everyDrivePageIsRead() throws Exception {
		// Adds to the stub's own data file 120 subfolders of FOLDER_A and 120 one-sheet
		// spreadsheets, enough to need more than one 100-item page.
		JSONObject data = new JSONObject(Files.readString(Path.of("stubs/data.json")));
		JSONArray files = data.getJSONArray("files");
		for (int i = 0; i < 120; i++) {
			files.put(new JSONObject().put("id", "child" + i).put("name", "Child " + i).put("mimeType", HttpClient.FOLDER_MIME)
					.put("parents", new JSONArray().put(FOLDER_A)));
			files.put(new JSONObject().put("id", "book" + i).put("name", "Many " + i).put("mimeType", "application/vnd.google-apps.spreadsheet")
					.put("sheets", new JSONArray().put(new JSONObject("{sheetId: 0, title: S, gridProperties: {rowCount: 1, columnCount: 1}}"))));
		}
		Path file = dir.resolve("data.json");
		Files.writeString(file, data.toString());
		// The property is set only around this start and cleared before any other stub starts.
		System.setProperty("stubs.data", file.toString());
		GoogleApiStub big = GoogleApiStub.start(0);
		System.clearProperty("stubs.data");
		try {
			List<String> got = rows(big, "", "SELECT ChildIds, ChildLinks FROM Folders WHERE Id = '" + FOLDER_A + "'");
			// The single row is ChildIds|ChildLinks, each a list separated by ';'.
			String[] ids = got.get(0).split("\\|")[0].split(";"), links = got.get(0).split("\\|")[1].split(";");
			// 121 is the 120 added children plus FOLDER_B, counted as distinct ids so that a page
			// read twice would fail the test.
			assertEquals(121, new HashSet<String>(Arrays.asList(ids)).size()); // 100 on the first page, 21 on the second
			assertEquals(121, links.length);
			// Links follow the children's order, so the last added child sits at index 120.
			assertEquals("https://drive.google.com/drive/folders/child119", links[120]);
			// 122 folders: the two in the default data plus the 120 added.
			assertEquals(122, rows(big, "", "SELECT Id FROM Folders").size());
			List<String> tables = rows(big, "", "SELECT TableName FROM sys_tables");
			assertEquals(126, tables.size()); // 124 spreadsheets, 100 a page
			// 126 tables are the six default ones plus one per added spreadsheet. Many 119_S
			// coming last shows the second page was read, in order.
			assertEquals("Many 119_S", tables.get(125));
		} finally {
			big.stop();
		}
	}

	@Test
	void authenticationErrors() throws Exception {
		// An empty token fails the same way for Drive tables and for sys_tables.
		assertEquals("You must supply the OAuthAccessToken.", error("OAuthAccessToken=", "SELECT * FROM Folders").getMessage());
		assertEquals("You must supply the OAuthAccessToken.", error("OAuthAccessToken=", "SELECT * FROM sys_tables").getMessage());
		// Folders surfaces the API's message with status 401, while sys_tables raises an
		// AuthException with its own text.
		SQLException e = error("OAuthAccessToken=wrong", "SELECT * FROM Spreadsheets");
		assertEquals("Authentication failed: Invalid Credentials", e.getMessage());
		assertEquals("401", ((DriverException) e).getStatusCode());
		e = error("OAuthAccessToken=wrong", "SELECT * FROM sys_tables");
		assertEquals("Invalid credentials", e.getMessage());
		assertInstanceOf(AuthException.class, e);
		Locale before = Locale.getDefault();
		// Under a Japanese default locale the Folders message is localized but the sys_tables one
		// is not. The finally block restores the locale for the other tests.
		Locale.setDefault(Locale.JAPANESE);
		try {
			assertEquals("認証に失敗しました：Invalid Credentials", error("OAuthAccessToken=wrong", "SELECT * FROM Folders").getMessage());
			assertEquals("Invalid credentials", error("OAuthAccessToken=wrong", "SELECT * FROM sys_tables").getMessage());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	void rateLimitAnswersAreSentAgain() throws Exception {
		// A local server that answers every request with 429 and an error body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		server.createContext("/", x -> {
			requests.add(x.getRequestURI().getPath());
			byte[] body = "{\"error\":{\"code\":429,\"message\":\"Rate Limit Exceeded\"}}".getBytes();
			x.sendResponseHeaders(429, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			String url = "jdbc:googlesheets:OAuthAccessToken=test-token;OfflineTestsTcl=true;RandomTclServerPort="
					+ server.getAddress().getPort() + ";MaximumRequestRetries=2;RetryWaitTime=0";
			SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url).createStatement().executeQuery("SELECT * FROM Folders"));
			assertEquals("Rate Limit Exceeded", e.getMessage());
			// MaximumRequestRetries=2 means one first try plus two retries, three requests in all.
			// The final error carries the message from the 429 body.
			assertEquals(3, requests.size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void firewallAndProxyAutoSendThroughTheirProxy() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		// The Proxy-Authorization value the proxy accepts, built from user fu and password fp.
		String login = "Basic " + Base64.getEncoder().encodeToString("fu:fp".getBytes());
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// a proxy to the stand-in that answers 407 without the firewall's login
		proxy.createContext("/", x -> {
			seen.add(x.getRequestURI().getPath());
			int code = 407;
			byte[] body = new byte[0];
			if (login.equals(x.getRequestHeaders().getFirst("Proxy-Authorization"))) {
				// With the right login the proxy forwards the request straight to its target,
				// copying Authorization, and relays the answer's code and body.
				HttpURLConnection c = (HttpURLConnection) x.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
				c.setRequestProperty("Authorization", x.getRequestHeaders().getFirst("Authorization"));
				code = c.getResponseCode();
				body = c.getInputStream().readAllBytes();
			}
			// A length of -1 tells sendResponseHeaders there is no body, as in the 407 answer.
			x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		proxy.start();
		ProxySelector before = ProxySelector.getDefault();
		try {
			String firewall = "FirewallType=TUNNEL;FirewallServer=127.0.0.1;FirewallPort=" + proxy.getAddress().getPort();
			// TUNNEL firewall settings send requests through the proxy; a wrong password surfaces
			// the proxy's 407 as the status code.
			assertEquals(List.of("Projects", "Bob's Reports"), rows(stub, firewall + ";FirewallUser=fu;FirewallPassword=fp", "SELECT Name FROM Folders"));
			assertEquals("407", ((DriverException) error(firewall + ";FirewallUser=fu;FirewallPassword=no", "SELECT * FROM Folders")).getStatusCode());
			// Explicit proxy settings with proxy_auto=false reach the same proxy.
			assertEquals(List.of("Projects", "Bob's Reports"), rows(stub, "proxy_auto=false;proxy_server=127.0.0.1;proxy_port=" + proxy.getAddress().getPort()
					+ ";proxy_user=fu;proxy_password=fp", "SELECT Name FROM Folders"));
			seen.clear();
			// With proxy_auto=true the driver uses the JVM's default ProxySelector; seen being
			// non-empty proves the proxy was used. The finally block restores the old selector.
			ProxySelector.setDefault(ProxySelector.of(proxy.getAddress()));
			assertEquals(List.of("Projects", "Bob's Reports"), rows(stub, "proxy_auto=true;ProxyUser=fu;ProxyPassword=fp", "SELECT Name FROM Folders"));
			assertFalse(seen.isEmpty());
		} finally {
			ProxySelector.setDefault(before);
			proxy.stop(0);
		}
	}

	@Test
	void logfileHoldsEachRequestAndAnswer() throws Exception {
		// The log tags each request and answer with a number, and records the header lines and raw
		// JSON bodies of both the Drive listing and the Sheets metadata call.
		String text = log("Spreadsheet=Book", "SELECT * FROM sys_tables");
		assertTrue(text.contains("\t2\t[Request]\tListResources"), text);
		assertTrue(text.contains("\t2\t[Response]\tHTTP/1.1 200 OK"), text);
		assertTrue(text.contains("GET http://127.0.0.1:" + stub.port() + "/drive/v3/files?q=trashed%3Dfalse+AND+mimeType"), text);
		assertTrue(text.contains("Authorization: Bearer test-token"), text);
		// the answers' bytes, taken as they were read
		assertTrue(text.contains("\"name\":\"Book\""), text);
		assertTrue(text.contains("[Request]\thttps://sheets.googleapis.com/v4/spreadsheets/" + BOOK + "?includeGridData=false"), text);
		assertTrue(text.contains("\"title\":\"Archive\""), text);
		// Verbosity=2 leaves request headers out, so the bearer token no longer appears.
		assertFalse(log("Spreadsheet=Book;Verbosity=2", "SELECT * FROM sys_tables").contains("Authorization:"));
		Path file = dir.resolve("insert.log");
		// Writes are logged too: an INSERT posts its values as JSON.
		try (Connection c = open(stub, "Logfile=" + file + ";Spreadsheet=Book")) {
			c.createStatement().executeUpdate("INSERT INTO Book_Sheet1 (Name) VALUES ('Lime')");
		}
		text = Files.readString(file);
		assertTrue(text.contains("POST ") && text.contains("{\"values\":[[\"Lime\"]]}"), text);
	}
}
