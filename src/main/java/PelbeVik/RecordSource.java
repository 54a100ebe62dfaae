/*
 * Holds the record array it was built with and returns that same array, without copying.
 */
package PelbeVik;

import java.util.HashMap;

/** The records (name -> value maps) a statement runs over. */
public class RecordSource {
	private final HashMap[] records;

	public RecordSource(HashMap[] records) {
		this.records = records;
	}

	public HashMap[] getRecords() {
		return records;
	}
}
