package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JdbcTest {
	private static List<String> column(ResultSet rs, int i) throws SQLException {
		List<String> list = new ArrayList<String>();
		while (rs.next())
			list.add(rs.getString(i));
		return list;
	}

	@Test
	void characterSetsAndProcedures() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:googlesheets:OAuthAccessToken=x")) {
			List<String> all = column(c.createStatement().executeQuery("SELECT * FROM information_schema.CHARACTER_SETS"), 1);
			assertEquals(41, all.size());
			assertEquals("big5", all.get(0));
			assertEquals("gb18030", all.get(40));

			PreparedStatement ps = c.prepareStatement("SELECT DESCRIPTION, MAXLEN m FROM [Information_Schema].`character_sets` WHERE CHARACTER_SET_NAME = ?");
			ps.setString(1, "latin1");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("cp1252 West European", rs.getString(1));
			assertEquals(1, rs.getInt("m"));
			assertFalse(rs.next());

			ps = c.prepareStatement("SELECT CHARACTER_SET_NAME FROM information_schema.CHARACTER_SETS WHERE MAXLEN >= 3 "
					+ "AND NOT (DESCRIPTION = 'UTF-8 Unicode') ORDER BY MAXLEN DESC, 1 LIMIT ? OFFSET 1");
			ps.setInt(1, 3);
			assertEquals(List.of("utf16", "utf16le", "utf32"), column(ps.executeQuery(), 1));

			rs = c.createStatement().executeQuery("SELECT * FROM mysql.proc");
			assertEquals("db", rs.getMetaData().getColumnName(1));
			long scripts = java.util.Arrays.stream(SchemaCatalog.getDefault().getSchemaNames()).filter(n -> n.endsWith(".RSB")).count();
			assertEquals(scripts, column(rs, 2).size());
			rs = c.createStatement().executeQuery("SELECT name, comment, param_list FROM mysql.proc WHERE name = 'DeleteSheet'");
			assertTrue(rs.next());
			assertEquals("Deletes a worksheet in an existing Google spreadsheet.", rs.getString("comment"));
			assertEquals("IN SpreadsheetId VARCHAR, IN SheetId VARCHAR", rs.getString(3));

			Statement st = c.createStatement();
			SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FORM mysql.proc"));
			assertTrue(e.getMessage().contains("[FORM] at position 10"), e.getMessage());
			e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT UPPER(DESCRIPTION) FROM information_schema.CHARACTER_SETS"));
			assertEquals("Function 'UPPER' is not supported.", e.getMessage());
			PreparedStatement limit = c.prepareStatement("SELECT * FROM mysql.proc LIMIT ?");
			limit.setInt(1, -1);
			assertThrows(SQLException.class, limit::executeQuery);
			e = assertThrows(SQLException.class, () -> st.executeUpdate("DELETE FROM mysql.proc WHERE Id = 2"));
			assertEquals("DELETE is not supported on table 'proc'.", e.getMessage());
		}
	}

	@Test
	void groupByHavingAndAggregates() throws Exception {
		List<QueryParams> rows = new ArrayList<QueryParams>();
		String[][] data = { { "a", "1" }, { "b", "3" }, { "a", "2" }, { "b", "6" }, { "c", "5" }, { "b", "4" }, { "b", null } };
		for (String[] d : data) {
			QueryParams row = RowFactory.create();
			row.set("G", d[0]);
			row.set("V", d[1]);
			rows.add(row);
		}
		SqlStatement s = SqlParser.parse("SELECT g, COUNT(*) AS n, COUNT(v), SUM(v), AVG(v) avg, MEDIAN(v), MIN(v), MAX(v) FROM t "
				+ "GROUP BY g HAVING count(*) > 1 AND n < 9 ORDER BY SUM(V) DESC", null);
		TableResult r = new ResultBuilder(s.getSelect(), null).build(new ListResultSet(null, rows, "t"));
		assertEquals("g,n,COUNT(v),SUM(v),avg,MEDIAN(v),MIN(v),MAX(v)", String.join(",", r.getColumnNames()));
		assertEquals(List.of("b", "4", "3", "13", "4.333333333333333333333333333333333", "4", "3", "6"), r.getRows().get(0).getValues());
		assertEquals(List.of("a", "2", "2", "3", "1.5", "1.5", "1", "2"), r.getRows().get(1).getValues());
		assertEquals(2, r.getRows().size());
	}
}
