/*
 * Checks the driver's built-in tables information_schema.CHARACTER_SETS and mysql.proc, connecting
 * with only OAuthAccessToken=x. It covers lookups with parameters, metadata and counts, and the
 * errors for bad syntax, unsupported functions, a negative LIMIT and DELETE.
 */
package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JdbcTest {
	private static final String URL = "jdbc:googlesheets:OAuthAccessToken=x";

	/**
	 * Collects column i from every remaining row and consumes the result set.
	 */
	private static List<String> column(ResultSet rs, int i) throws SQLException {
		List<String> list = new ArrayList<String>();
		while (rs.next())
			list.add(rs.getString(i));
		return list;
	}

	@Test
	void driverRunsStatementsAndRefusesBadOnes() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// Brackets and backticks both quote identifiers, table names ignore case, and the
			// alias m can be read by name.
			PreparedStatement ps = c.prepareStatement("SELECT DESCRIPTION, MAXLEN m FROM [Information_Schema].`character_sets` WHERE CHARACTER_SET_NAME = ?");
			ps.setString(1, "latin1");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("cp1252 West European", rs.getString(1));
			assertEquals(1, rs.getInt("m"));
			assertFalse(rs.next());

			Statement st = c.createStatement();
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FORM mysql.proc"));
			// Syntax errors name the bad token and its position. FORM starts at the tenth
			// character of "SELECT * FORM", so positions count from 1.
			assertTrue(e.getMessage().contains("[FORM] at position 10"), e.getMessage());
			e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT UPPER(DESCRIPTION) FROM information_schema.CHARACTER_SETS"));
			assertEquals("Function 'UPPER' is not supported.", e.getMessage());
			PreparedStatement limit = c.prepareStatement("SELECT * FROM mysql.proc LIMIT ?");
			limit.setInt(1, -1);
			// A negative LIMIT parameter is refused when the query runs.
			assertThrows(SQLException.class, limit::executeQuery);
			e = assertThrows(SQLException.class, () -> st.executeUpdate("DELETE FROM mysql.proc WHERE Id = 2"));
			// mysql.proc refuses DELETE, and the message names the table without its schema.
			assertEquals("DELETE is not supported on table 'proc'.", e.getMessage());
		}
	}

	@Test
	void procedureListHasEveryScript() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM mysql.proc");
			assertEquals("db", rs.getMetaData().getColumnName(1));
			// 18 rows, one per procedure script.
			assertEquals(18, column(rs, 2).size());
			rs = c.createStatement().executeQuery("SELECT name, comment, param_list FROM mysql.proc WHERE name = 'DeleteSheet'");
			assertTrue(rs.next());
			assertEquals("Deletes a worksheet in an existing Google spreadsheet.", rs.getString("comment"));
			// param_list writes each parameter as direction, name and type, separated by commas.
			assertEquals("IN SpreadsheetId VARCHAR, IN SheetId VARCHAR", rs.getString(3));
		}
	}

	@Test
	void characterSetsListEverySet() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			List<String> all = column(c.createStatement().executeQuery("SELECT * FROM information_schema.CHARACTER_SETS"), 1);
			// 41 character sets, in a fixed order from big5 to gb18030.
			assertEquals(41, all.size());
			assertEquals("big5", all.get(0));
			assertEquals("gb18030", all.get(40));
		}
	}
}
