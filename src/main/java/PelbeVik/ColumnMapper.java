package PelbeVik;

import java.util.Hashtable;

/**
 * Maps a statement's columns and conditions onto a table's columns; getFilters gives the
 * key conditions and assigned columns by lower-cased name.
 */
public class ColumnMapper {
	private String primaryKey;
	private TableRef table;
	private StatementType statementType;
	private ColumnSet columns;
	private final Hashtable<String, ColumnSpec> filters = new Hashtable<String, ColumnSpec>();

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}

	public void setStatementType(StatementType statementType) {
		this.statementType = statementType;
	}

	public void setColumns(ColumnSet columns) {
		this.columns = columns;
	}

	public Hashtable<String, ColumnSpec> getFilters() {
		return filters;
	}

	public void build() throws DriverException {
	}
}
