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
}
