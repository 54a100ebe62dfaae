package PelbeVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VirtualTablesTest {
	@Test
	void characterSetsInTemplateOrder() throws Exception {
		TableResult r = new MySqlCharsetTable(null).createResultSet();
		assertArrayEquals(new String[] { "CHARACTER_SET_NAME", "DEFAULT_COLLATE_NAME", "DESCRIPTION", "MAXLEN" }, r.getColumnNames());
		assertEquals(41, r.getRows().size());
		assertEquals("dec8", r.getRows().get(1).get("CHARACTER_SET_NAME"));
		ResultSet rs = new BaseResultSet(r, null);
		assertTrue(rs.next());
		assertEquals("big5_chinese_ci", rs.getString("default_collate_name"));
		assertEquals(2, rs.getInt(4));
		assertEquals(4, rs.getMetaData().getColumnCount());
	}

	@Test
	void oneProcedureRowPerScript() throws Exception {
		TableResult r = new ProcedureListing(new TableContext("proc", null, 0), new ColumnSpec[0]).listProcedures();
		long scripts = Arrays.stream(SchemaCatalog.getDefault().getSchemaNames()).filter(n -> n.endsWith(".RSB")).count();
		assertEquals(scripts, r.getRows().size());
		Map<String, QueryParams> rows = new HashMap<String, QueryParams>();
		for (QueryParams row : r.getRows()) {
			rows.put(row.get("name"), row);
		}
		QueryParams delete = rows.get("DeleteSheet");
		assertEquals("GoogleSheets", delete.get("db"));
		assertEquals("Deletes a worksheet in an existing Google spreadsheet.", delete.get("comment"));
		assertEquals("IN SpreadsheetId VARCHAR, IN SheetId VARCHAR", delete.get("param_list"));
		assertTrue(rows.get("AddSheet").get("param_list").endsWith("IN RightToLeft BOOLEAN"));
		assertTrue(rows.get("GetOAuthAccessToken").get("param_list").startsWith("IN AuthMode VARCHAR, IN Verifier VARCHAR"));
		assertTrue(rows.containsKey("Refresh OAuth Access Token"));
	}
}
