package PelbeVik;

import java.util.List;

/**
 * What a statement answers: column names and rows, or an update count (-1 for a query).
 */
public class TableResult {
	protected String[] columnNames;
	protected List<QueryParams> rows;
	protected int updateCount = -1;

	public TableResult(String[] columnNames, List<QueryParams> rows) {
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public List<QueryParams> getRows() {
		return rows;
	}

	public int getUpdateCount() {
		return updateCount;
	}
}
