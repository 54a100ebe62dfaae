package PelbeVik;

/**
 * Grows a sheet's grid so that a write fits.
 */
public class RangeAdjuster {
	public static void resize(Connection context, QueryParams settings, String spreadsheetId, String sheetId,
			String columnCount, String rowCount) throws DriverException {
	}
}
