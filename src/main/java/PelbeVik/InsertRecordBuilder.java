/*
 * Turns the rows of an INSERT into records keyed by column name. The constructor first checks each
 * VALUES row against the column list and evaluates it. It then adds every row to the cursor as
 * text. buildRecord reads the cursor's current row back, so a caller moves the cursor before each
 * call.
 */
package PelbeVik;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Builds the records of an INSERT from its values and the target table's columns: the constructor
 * puts each VALUES row into the columns cursor, and buildRecord reads the cursor's current row.
 */
public class InsertRecordBuilder {
	private final RowCursor columns;
	private final SqlStatement query;

	public InsertRecordBuilder(RowCursor columns, SqlStatement query, ConnectionOptions connection,
			ColumnSet columnIndexes, boolean useOrdinals) throws DriverException {
		this.columns = columns;
		this.query = query;
		String[] names = new String[query.getColumnList().size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = query.getColumnList().get(i).getName();
		}
		for (NodeList<Expression> row : query.getRows()) {
			if (row.size() != names.length) {
				// A row such as (1, 2) under three named columns fails here, before any of its
				// values are evaluated.
				throw ErrorFactory2.create("400", "The INSERT names {0} columns but gives {1} values.", new Object[] { names.length, row.size() });
			}
			String[] values = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				// Each value is evaluated on its own with a fresh EvalContext.
				values[i] = text(row.get(i).eval(new EvalContext()).getValue());
			}
			((ColumnCursor) columns).addRow(names, values);
		}
	}

	/**
	 * toPlainString keeps a BigDecimal such as 1E+3 as "1000" instead of exponent form.
	 */
	static String text(Object v) {
		return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v == null ? null : v.toString();
	}

	/** The record of the cursor's current row: each INSERT column's name -> its text (null for NULL). */
	public HashMap buildRecord() throws DriverException {
		HashMap record = new HashMap();
		for (Expression column : query.getColumnList()) {
			// Columns are looked up by their lower-cased name; a negative ordinal means the cursor
			// has no such column, and it gives null.
			int ordinal = columns.findColumn(column.getName().toLowerCase());
			record.put(column.getName(), ordinal < 0 || columns.isNullAt(ordinal) ? null : columns.getString(ordinal));
		}
		return record;
	}
}
