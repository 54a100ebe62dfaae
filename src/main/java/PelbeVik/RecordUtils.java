package PelbeVik;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class RecordUtils {
	public static HashMap[] buildRecords(RowCursor columns, InsertRecordBuilder builder) throws DriverException {
		return new HashMap[0];
	}

	public static List<QueryParams> selectRows(SqlStatement query, String keyName, String idName) throws DriverException {
		return new Vector<QueryParams>();
	}
}
