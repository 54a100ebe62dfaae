/*
 * Builds one updateSheetProperties request that sets a sheet's row and column counts, and posts it
 * through SheetWriter.send to the spreadsheet's batchUpdate endpoint.
 */
package PelbeVik;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grows a sheet's grid so that a write fits (spreadsheets.batchUpdate, updateSheetProperties).
 */
public class RangeAdjuster {
	public static void resize(Connection context, QueryParams settings, String spreadsheetId, String sheetId,
			String columnCount, String rowCount) throws DriverException {
		// The counts and the sheet id arrive as text and are read with StringUtils.toInt, with 0
		// as the default.
		JSONObject grid = new JSONObject().put("rowCount", StringUtils.toInt(rowCount, 0))
				.put("columnCount", StringUtils.toInt(columnCount, 0));
		JSONObject properties = new JSONObject().put("sheetId", StringUtils.toInt(sheetId, 0)).put("gridProperties", grid);
		// The fields mask limits the update to the two grid counts, so the sheet's other
		// properties are left as they are.
		JSONObject request = new JSONObject().put("updateSheetProperties",
				new JSONObject().put("properties", properties).put("fields", "gridProperties(rowCount,columnCount)"));
		// Without settings or an APIKey, the url carries no key parameter.
		String key = settings == null ? null : settings.get("APIKey");
		SheetWriter.send(context, "POST", "https://sheets.googleapis.com/v4/spreadsheets/" + StringUtils.encode(spreadsheetId)
				+ ":batchUpdate" + (StringUtils.isNullOrEmpty(key) ? "" : "?key=" + StringUtils.encode(key)),
				new JSONObject().put("requests", new JSONArray().put(request)));
	}
}
