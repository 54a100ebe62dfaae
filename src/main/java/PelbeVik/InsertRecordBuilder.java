package PelbeVik;

/**
 * Builds the records of an INSERT from its values and the target table's columns.
 */
public class InsertRecordBuilder {
	private final RowCursor columns;
	private final SqlStatement query;
	private final ConnectionOptions connection;
	private final ColumnSet columnIndexes;
	private final boolean useOrdinals;

	public InsertRecordBuilder(RowCursor columns, SqlStatement query, ConnectionOptions connection,
			ColumnSet columnIndexes, boolean useOrdinals) {
		this.columns = columns;
		this.query = query;
		this.connection = connection;
		this.columnIndexes = columnIndexes;
		this.useOrdinals = useOrdinals;
	}

	/** The record of the cursor's current row: each INSERT column's name -> its text (null for NULL). */
	public java.util.HashMap buildRecord() throws DriverException {
		java.util.HashMap record = new java.util.HashMap();
		for (Expression column : query.getColumnList()) {
			int ordinal = columns.findColumn(column.getName().toLowerCase());
			record.put(column.getName(), ordinal < 0 || columns.isNullAt(ordinal) ? null : columns.getString(ordinal));
		}
		return record;
	}
}
