/*
 * Derives a result's column names from explicit definitions or, failing those, from the rows. It
 * then passes them with the rows to TableResult.
 */
package PelbeVik;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A TableResult over a list of rows. Without column definitions the columns are the row names,
 * in the order they first appear.
 */
public class ListResultSet extends TableResult {
	public ListResultSet(ColumnDef[] columns, List<QueryParams> rows, String name) {
		// The name argument is not passed on.
		super(columnNames(columns, rows), rows);
	}

	public ListResultSet(ColumnDef[] columns, List<QueryParams> rows, ColumnSpec[] headers) {
		this(columns, rows, (String) null);
	}

	private static String[] columnNames(ColumnDef[] columns, List<QueryParams> rows) {
		// Keys are lower-cased, so names differing only in case collapse into one column at the
		// first one's position.
		LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
		if (columns != null && columns.length > 0) {
			for (ColumnDef c : columns) {
				// With definitions, a later same-named definition replaces the spelling but keeps
				// the first position.
				names.put(c.getName().toLowerCase(), c.getName());
			}
		} else {
			for (QueryParams row : rows) {
				for (String n : row.names()) {
					// putIfAbsent keeps the first spelling seen, for example rows {Id, name} and
					// {ID, Extra} give Id, name, Extra.
					names.putIfAbsent(n.toLowerCase(), n);
				}
			}
		}
		// With no definitions and no rows the result has no columns.
		return names.values().toArray(new String[0]);
	}
}
