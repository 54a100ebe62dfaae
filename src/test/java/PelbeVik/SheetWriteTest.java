/*
 * Writes to the sheets through the JDBC driver: batched and multi-row inserts with generated keys,
 * refused statements, per-record status rows for failed batches, updates and deletes on each table
 * shape, grid growth and table-list caching. A fresh GoogleApiStub is started before each test
 * because writes change its in-memory data, and later assertions in the same test read those
 * changes back.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.GoogleApiStub;

/** Insert, update and delete against the stand-in; each test gets fresh data. */
class SheetWriteTest {
	GoogleApiStub stub;

	@BeforeEach
	void start() {
		stub = GoogleApiStub.start(0);
	}

	@AfterEach
	void stop() {
		stub.stop();
	}

	/**
	 * Settings are appended after Spreadsheet=Book, and the tests that pass another Spreadsheet or
	 * SpreadsheetId expect that value to apply.
	 */
	Connection open(String settings) throws SQLException {
		return DriverManager.getConnection("jdbc:googlesheets:OAuthAccessToken=test-token;OfflineTestsTcl=true;RandomTclServerPort="
				+ stub.port() + ";Spreadsheet=Book;" + settings);
	}

	static List<String> rows(ResultSet rs) throws SQLException {
		List<String> out = new ArrayList<String>();
		while (rs.next()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(i > 1 ? "|" : "").append(rs.getString(i));
			out.add(sb.toString());
		}
		return out;
	}

	static List<String> query(Connection c, String sql) throws SQLException {
		return rows(c.createStatement().executeQuery(sql));
	}

	static String error(Connection c, String sql) {
		// Fails the test unless the update throws SQLException, and returns the exception's
		// message for comparison.
		return assertThrows(SQLException.class, () -> c.createStatement().executeUpdate(sql)).getMessage();
	}

	@Test
	void batches() throws Exception {
		try (Connection c = open("BatchSize=1;MaxThreads=3")) {
			PreparedStatement ps = c.prepareStatement("INSERT INTO [Book_Sheet1] (Name, Amount) VALUES (?, ?)");
			List<String> keys = new ArrayList<String>();
			for (int i = 1; i <= 11; i++) {
				ps.setString(1, "N" + i);
				ps.setInt(2, i);
				ps.addBatch();
				// The sheet's last data row is 7, so the i-th new row gets Id i + 7.
				keys.add((i + 7) + "|N" + i);
			}
			assertEquals(11, Arrays.stream(ps.executeBatch()).filter(n -> n == 1).count());
			// eleven batches: keys come back in batch order, not in their ids' text order
			assertEquals(keys, column(ps.getGeneratedKeys(), "Id", "Name"));
			assertEquals(keys, query(c, "SELECT Id, Name FROM [Book_Sheet1] WHERE Id > 7"));
		}
		try (Connection c = open("BatchSize=0")) {
			Statement st = c.createStatement();
			assertEquals(3, st.executeUpdate("INSERT INTO [Book_Sheet1] (Name, Category) VALUES ('a', 'x'), ('b', 'x'), ('c', 'x')"));
			// The eleven earlier inserts used Ids 8 to 18, so these three rows get 19 to 21.
			assertEquals(List.of("19|a", "20|b", "21|c"), column(st.getGeneratedKeys(), "Id", "Name"));
			assertEquals(List.of("3"), query(c, "SELECT COUNT(*) FROM [Book_Sheet1] WHERE Category = 'x'"));
		}
	}

	static List<String> column(ResultSet rs, String... names) throws SQLException {
		List<String> out = new ArrayList<String>();
		while (rs.next()) {
			List<String> v = new ArrayList<String>();
			for (String n : names)
				v.add(rs.getString(n));
			out.add(String.join("|", v));
		}
		return out;
	}

	@Test
	void insertRefusals() throws Exception {
		try (Connection c = open("BatchSize=-1")) {
			assertEquals("The value of the BatchSize connection property must be an integer greater than or equal to '0'.",
					error(c, "INSERT INTO [Book_Sheet1] (Name) VALUES ('x')"));
		}
		try (Connection c = open("")) {
			assertEquals("Inserts with ID or Primary Key is not supported", error(c, "INSERT INTO [Book_Sheet1] (Id, Name) VALUES (3, 'x')"));
			assertEquals("The column [Color] does not exist", error(c, "INSERT INTO [Book_Sheet1] (Name, Color) VALUES ('x', 'red')"));
		}
		try (Connection c = open("Header=false")) {
			// Without a header the columns are named by letter, so column E can be written even
			// though no header names it; the row lands at Id 8, the first row after the data.
			assertEquals(1, c.createStatement().executeUpdate("INSERT INTO [Book_Sheet1] (A, E) VALUES ('x', 'y')"));
			assertEquals(List.of("x|y"), query(c, "SELECT A, E FROM [Book_Sheet1] WHERE Id = 8"));
		}
	}

	@Test
	void batchStatusRows() throws Exception {
		try (Connection c = open("")) {
			PreparedStatement ps = c.prepareStatement("INSERT INTO [Book_Sheet1] (Name, Color) VALUES (?, ?)");
			for (String s : new String[] { "a", "b" }) {
				ps.setString(1, s);
				ps.setString(2, s);
				ps.addBatch();
			}
			BatchUpdateException e = assertThrows(BatchUpdateException.class, ps::executeBatch);
			// The unknown column fails every record, so no row is written and each status row
			// carries the 400 error with zero affected rows.
			assertArrayEquals(new int[] { Statement.EXECUTE_FAILED, Statement.EXECUTE_FAILED }, e.getUpdateCounts());
			assertEquals(List.of("false|400|The column [Color] does not exist|0", "false|400|The column [Color] does not exist|0"),
					column(ps.getGeneratedKeys(), "Success", "ErrorStatusCode", "ErrorMessage", "AffectedRows"));
			assertEquals(List.of("6"), query(c, "SELECT COUNT(*) FROM [Book_Sheet1]"));
			// a record that fails gives its status row; the others are still written
			for (String sql : new String[] { "UPDATE [Book_Sheet1] SET Name = 'Kiwi' WHERE Id = ?", "DELETE FROM [Book_Sheet1] WHERE Id = ?" }) {
				ps = c.prepareStatement(sql);
				// Id 3 succeeds and the text x fails, giving counts 1 and EXECUTE_FAILED; the
				// status row of the record that succeeded has a null ErrorMessage.
				for (Object id : new Object[] { 3, "x" }) {
					ps.setObject(1, id);
					ps.addBatch();
				}
				e = assertThrows(BatchUpdateException.class, ps::executeBatch);
				assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED }, e.getUpdateCounts());
				assertEquals(List.of("null", e.getMessage()), column(ps.getGeneratedKeys(), "ErrorMessage"));
			}
			// Id 3 was renamed and then deleted, so only Ids 2 and 4 remain below 5.
			assertEquals(List.of("2|Apple", "4|Carrot"), query(c, "SELECT Id, Name FROM [Book_Sheet1] WHERE Id < 5"));
		}
	}

	@Test
	void updateAndDelete() throws Exception {
		try (Connection c = open("RowScanDepth=1;PageSize=2")) {
			PreparedStatement ps = c.prepareStatement("UPDATE [Book_Sheet1] SET Amount = ?, Name = ? WHERE Id = ?");
			ps.setInt(1, 99);
			ps.setString(2, "Blueberry");
			ps.setInt(3, 3);
			assertEquals(1, ps.executeUpdate());
			assertEquals(List.of("3|Blueberry|99|Fruit"), query(c, "SELECT * FROM [Book_Sheet1] WHERE Id = 3"));

			ps = c.prepareStatement("DELETE FROM [Book_Sheet1] WHERE Id = ?");
			ps.setInt(1, 4);
			assertEquals(1, ps.executeUpdate());
			// Only a key row below the header that matches the whole WHERE is written.
			Statement st = c.createStatement();
			for (String where : new String[] { "Id = 3 AND Name = 'Nope'", "Id = 500", "Id = 1", "Id = 4" })
				assertEquals(0, st.executeUpdate("UPDATE [Book_Sheet1] SET Amount = 1, Name = 'x' WHERE " + where));
			// Row 4 is gone, yet rows 5 to 7 keep their Ids, so a delete does not shift later rows
			// up.
			assertEquals(List.of("2|Apple|12", "3|Blueberry|99", "5|Donut|3.5", "6|Eggplant|9", "7|Fig|20"), query(c, "SELECT Id, Name, Amount FROM [Book_Sheet1]"));
			assertEquals("[DELETE] statement with range is not supported", error(c, "DELETE FROM [Book_Sheet1#A1:C5] WHERE Id = 2"));
			assertEquals("Table 'Sheet 9' does not exist", error(c, "DELETE FROM [Sheet 9] WHERE Id = 2"));
		}
		try (Connection c = open("DefineTables=Few=Book_Sheet1!A2:B4")) {
			Statement st = c.createStatement();
			// Ids 9 and 7 lie outside the A2:B4 range, so neither statement matches a row.
			assertEquals(0, st.executeUpdate("UPDATE Few SET Apple = 'x' WHERE Id = 9") + st.executeUpdate("DELETE FROM Few WHERE Id = 7"));
			assertEquals(1, st.executeUpdate("DELETE FROM Few WHERE Id = 3"));
			// Deleting Id 3 through Few empties only A3:B3, so the row keeps Fruit in column C
			// while its Name becomes null.
			assertEquals(List.of("3|null|Fruit", "7|Fig|Fruit"), query(c, "SELECT Id, Name, Category FROM [Book_Sheet1] WHERE Id = 3 OR Id > 6"));
		}
		try (Connection c = open("Header=false;Orientation=COLUMNS")) {
			Statement st = c.createStatement();
			// Here each column is a record: Id 2 is column B and R3 is row 3, so B3 changes from 5
			// to x.
			assertEquals(1, st.executeUpdate("UPDATE [Book_Sheet1] SET R3 = 'x' WHERE Id = 2"));
			assertEquals(1, st.executeUpdate("INSERT INTO [Book_Sheet1] (R2) VALUES ('y')"));
			// The insert adds column D as Id 4 with y in row 2, while column C already held Fruit
			// in both rows 2 and 3.
			assertEquals(List.of("2|12|x", "3|Fruit|Fruit", "4|y|null"), query(c, "SELECT Id, R2, R3 FROM [Book_Sheet1] WHERE Id > 1"));
		}
	}

	@Test
	void autoAdjustRange() throws Exception {
		String budget = "SpreadsheetId=1BudgetInMyDriveRoot_33chars00001;Header=false;";
		try (Connection c = open(budget)) {
			// The API refuses a write past the sheet's grid, and without AutoAdjustRange the
			// driver passes that error on.
			assertTrue(error(c, "UPDATE [Budget_Summary] SET E = 'Q4' WHERE Id = 2").contains("exceeds grid limits"));
		}
		try (Connection c = open(budget + "AutoAdjustRange=true")) {
			assertEquals(1, c.createStatement().executeUpdate("UPDATE [Budget_Summary] SET E = 'Q4' WHERE Id = 2"));
			assertEquals(List.of("2|Rent|Q4"), query(c, "SELECT Id, A, E FROM [Budget_Summary] WHERE Id = 2"));
			// With AutoAdjustRange the write succeeds and the grid becomes five columns wide,
			// which is just enough to reach column E.
			assertEquals(List.of("5"), query(c, "SELECT ColumnCount FROM sys_tables"));
		}
	}

	@Test
	void repeatedNamesReadTheirOwnValues() throws Exception {
		try (Connection c = open("Header=false")) {
			// Renaming B1 to name gives the header a second Name that differs only in letter case.
			c.createStatement().executeUpdate("UPDATE [Book_Sheet1] SET B = 'name' WHERE Id = 1");
		}
		try (Connection c = open("")) {
			// the header is Name | name | Category: the repeat is named name1
			assertEquals(List.of("2|Apple|12|Fruit"), query(c, "SELECT * FROM [Book_Sheet1] WHERE Name1 = 12"));
			// Duplicate aliases still come back as two separate columns, each with its own value.
			assertEquals(List.of("Apple|Fruit"), query(c, "SELECT Name AS X, Category AS X FROM [Book_Sheet1] WHERE Id = 2"));
			// ORDER BY 3 sorts on MAX(Name), so the groups come out as Fig, Eggplant, Donut in
			// descending order.
			assertEquals(List.of("Fruit|Apple|Fig", "Vegetable|Carrot|Eggplant", "Bakery|Donut|Donut"),
					query(c, "SELECT Category, MIN(Name) AS V, MAX(Name) AS V FROM [Book_Sheet1] GROUP BY Category ORDER BY 3 DESC"));
		}
	}

	@Test
	void tableListIsKeptUntilAWrite() throws Exception {
		Path log = Files.createTempFile("traffic", ".log");
		try (Connection c = open("Spreadsheet=Book,Budget;RowScanDepth=1;PageSize=2;Logfile=" + log)) {
			// Logfile records the driver's HTTP traffic, which requests() counts afterwards.
			assertEquals(List.of("2"), query(c, "SELECT COUNT(*) FROM Budget_Summary1"));
			query(c, "SELECT * FROM Book_Archive");
			// one Drive list, and one metadata GET for each of the three spreadsheets
			assertEquals("1|3", requests(log));
			// the insert grows the 8-row grid to 9; the next SELECT lists the tables again and reads row 9
			c.createStatement().executeUpdate("INSERT INTO Budget_Summary1 (Item) VALUES ('a'), ('b'), ('c'), ('d'), ('e'), ('f')");
			// Six inserted rows on top of the two existing rows make eight.
			assertEquals(List.of("8"), query(c, "SELECT COUNT(*) FROM Budget_Summary1"));
			assertEquals("2|6", requests(log));
		} finally {
			Files.delete(log);
		}
	}

	/** The Drive list requests and spreadsheet metadata requests in a log, as "lists|metadata". */
	static String requests(Path log) throws Exception {
		// Counts request lines by pattern; the space after false anchors the match at the end of
		// the metadata URL.
		String text = Files.readString(log);
		return Pattern.compile("GET \\S+/drive/v3/files\\?").matcher(text).results().count() + "|"
				+ Pattern.compile("GET \\S+\\?includeGridData=false ").matcher(text).results().count();
	}
}
