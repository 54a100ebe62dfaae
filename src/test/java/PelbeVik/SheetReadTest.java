/*
 * Runs read-only SQL through the googlesheets JDBC driver against GoogleApiStub and compares each
 * result flattened to a string. The stub is started once for the whole class on a free port, which
 * is enough because no test here writes. Each query opens its own connection, with the given
 * settings appended to the base URL.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.GoogleApiStub;

class SheetReadTest {
	static GoogleApiStub stub;

	@BeforeAll
	static void start() {
		stub = GoogleApiStub.start(0);
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	/** Each row's columns joined with '|', rows joined with ','. */
	static String query(String settings, String sql, Object... args) throws SQLException {
		String url = "jdbc:googlesheets:OAuthAccessToken=test-token;OfflineTestsTcl=true;RandomTclServerPort=" + stub.port()
				+ ";Spreadsheet=Book;" + settings;
		try (java.sql.Connection c = DriverManager.getConnection(url); PreparedStatement s = c.prepareStatement(sql)) {
			// JDBC parameter indexes are 1-based, hence i + 1.
			for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
			ResultSet rs = s.executeQuery();
			List<String> rows = new ArrayList<String>();
			while (rs.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
				rows.add(String.join("|", row));
			}
			return String.join(",", rows);
		}
	}

	@Test
	void readsSheetWithParameters() throws Exception {
		assertEquals("2|Apple|12|Fruit,3|Banana|5|Fruit,4|Carrot|7|Vegetable,5|Donut|3.5|Bakery,6|Eggplant|9|Vegetable,7|Fig|20|Fruit",
				query("", "SELECT * FROM [Book_Sheet1]"));
		// The Fruit rows whose Amount is not below 6 are Apple 12 and Fig 20, ordered by Amount
		// descending.
		assertEquals("Fig|20,Apple|12", query("", "SELECT Name, Amount FROM Sheet1 WHERE Category = ? AND NOT Amount < ? ORDER BY Amount DESC", "Fruit", 6));
		// Amount > 8 or Bakery matches Apple, Donut, Eggplant and Fig. By Name descending that is
		// Fig, Eggplant, Donut, Apple, and LIMIT 2 OFFSET 1 keeps Eggplant and Donut.
		assertEquals("Eggplant,Donut", query("", "SELECT Name FROM Book_Sheet1 WHERE Amount > 8 OR Category = 'Bakery' ORDER BY Name DESC LIMIT ? OFFSET ?", 2, 1));
	}

	@Test
	void readsEachTableShape() throws Exception {
		assertEquals("1|Name|Amount|Category,2|Apple|12|Fruit", query("Header=false", "SELECT Id, A, B, C FROM Book_Sheet1 LIMIT 2"));
		// With columns as records, Id is the column number, R1 to R7 are the sheet rows, and
		// column A holds the header texts.
		assertEquals("1|Name|Apple|Fig,2|Amount|12|20", query("Header=false;Orientation=COLUMNS", "SELECT Id, R1, R2, R7 FROM Book_Sheet1 WHERE Id < 3"));
		// The first row of B2:C4 (12, Fruit) acts as the header, so only rows 3 and 4 come back,
		// each keeping its sheet row number as Id.
		assertEquals("3|5|Fruit,4|7|Vegetable", query("", "SELECT * FROM [Sheet1#B2:C4]"));
		assertEquals("3|Banana|5,4|Carrot|7", query("DefineTables=Few=Book_Sheet1!A2:B4", "SELECT * FROM Few"));
		// All six rows must come through even though a page holds only two.
		assertEquals("2,3,4,5,6,7", query("RowScanDepth=2;PageSize=2", "SELECT Id FROM Book_Sheet1"));
		assertEquals("6|Eggplant|9|Vegetable", query("", "SELECT * FROM Book_Sheet1 WHERE Id = ?", 6));
		SQLException e = assertThrows(SQLException.class, () -> query("", "SELECT Price FROM Book_Sheet1"));
		assertTrue(e.getMessage().contains("The column [Price] does not exist"), e.getMessage());
		e = assertThrows(SQLException.class, () -> query("Spreadsheet=Book,Contacts", "SELECT * FROM Sheet1"));
		assertTrue(e.getMessage().contains("Table 'Sheet1' is ambiguous."), e.getMessage());
	}

	/** Expected numbers as a database gives them for the six rows of Book_Sheet1. */
	@Test
	void groupsWithHavingAndMedian() throws Exception {
		// Fruit sums 12 + 5 + 20 = 37 over three rows and Vegetable 7 + 9 = 16; Bakery has a
		// single row and fails the HAVING.
		assertEquals("Fruit|3|37|5|20,Vegetable|2|16|7|9", query("", "SELECT Category, COUNT(*), SUM(Amount), MIN(Amount), MAX(Amount) "
				+ "FROM Book_Sheet1 GROUP BY Category HAVING COUNT(*) > 1 ORDER BY Category"));
		String[] avg = query("", "SELECT AVG(Amount) FROM Book_Sheet1 GROUP BY Category HAVING AVG(Amount) > 5 ORDER BY Category").split(",");
		assertEquals(2, avg.length);
		assertEquals(37 / 3.0, Double.parseDouble(avg[0]), 1e-9);
		assertEquals(8.0, Double.parseDouble(avg[1]), 1e-9);
		// Sorted, the six amounts are 3.5, 5, 7, 9, 12 and 20; the median averages the middle pair
		// 7 and 9 to give 8.
		assertEquals("8", query("", "SELECT MEDIAN(Amount) FROM Book_Sheet1"));
		assertEquals("Bakery|3.5,Fruit|12,Vegetable|8", query("", "SELECT Category, MEDIAN(Amount) FROM Book_Sheet1 GROUP BY Category ORDER BY Category"));
		// aggregates other than COUNT(*) skip empty cells
		assertEquals("3|2|2|ann@example.com", query("Spreadsheet=Contacts", "SELECT COUNT(*), COUNT(Email), COUNT(Active), MIN(Email) FROM Contacts_Sheet1"));
	}
}
