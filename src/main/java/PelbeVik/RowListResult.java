/*
 * Wraps the given row list without copying; getRows returns that same list.
 */
package PelbeVik;

import java.util.List;

/** An operation's result given as a list of rows. */
public class RowListResult {
	private final List<QueryParams> rows;

	public RowListResult(List<QueryParams> rows) {
		this.rows = rows;
	}

	public List<QueryParams> getRows() {
		return rows;
	}
}
