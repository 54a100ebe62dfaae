/*
 * Turns input into insert records: buildRecords drains a RowCursor into HashMaps, and selectRows
 * reads an INSERT's VALUES rows into QueryParams, one per row.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordUtils {
	/** One record per row of the cursor, made by the builder; none without a cursor. */
	public static HashMap[] buildRecords(RowCursor rows, InsertRecordBuilder builder) throws DriverException {
		ArrayList<HashMap> records = new ArrayList<HashMap>();
		// A null cursor gives an empty array; each successful next() yields one buildRecord()
		// call.
		while (rows != null && rows.next()) {
			records.add(builder.buildRecord());
		}
		return records.toArray(new HashMap[0]);
	}

	/**
	 * The VALUES rows of an INSERT as rows (column name -> value; '?' parameters give null), with
	 * the key column's value also under idName.
	 */
	public static List<QueryParams> selectRows(SqlStatement query, String keyName, String idName) throws DriverException {
		List<QueryParams> rows = new ArrayList<QueryParams>();
		NodeList<Expression> columns = query.getColumnList();
		for (NodeList<Expression> values : query.getRows()) {
			QueryParams row = RowFactory.create();
			// Columns and values are paired by position, so extra values or extra columns on
			// either side are dropped.
			for (int i = 0; i < columns.size() && i < values.size(); i++) {
				Expression value = values.get(i);
				boolean parameter = value instanceof ConstantExpression && ((ConstantExpression) value).isParameter();
				// Non-parameter values are evaluated with a fresh EvalContext, and a null result
				// stays null instead of becoming the text "null".
				Object v = parameter ? null : value.eval(new EvalContext()).getValue();
				row.set(columns.get(i).getName(), v == null ? null : v.toString());
			}
			// A key column that is missing or null copies nothing to idName; otherwise the same
			// text is stored under both names.
			if (keyName != null && row.get(keyName) != null) {
				row.set(idName, row.get(keyName));
			}
			rows.add(row);
		}
		return rows;
	}
}
