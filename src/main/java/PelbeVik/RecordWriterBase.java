/*
 * Base for record writers that keep every written QueryParams, in write order, in a Vector that
 * getRecords returns as is.
 */
package PelbeVik;

import java.util.Vector;

/**
 * Collects written records, calling onBeforeWrite and onAfterWrite around each one.
 */
public abstract class RecordWriterBase {
	private final Vector<QueryParams> records = new Vector<QueryParams>();

	public void write(QueryParams params) throws DriverException {
		// If onBeforeWrite throws, the record is not stored and onAfterWrite is not called.
		onBeforeWrite(params);
		records.add(params);
		onAfterWrite(params);
	}

	public Vector<QueryParams> getRecords() {
		return records;
	}

	protected abstract void onBeforeWrite(QueryParams params) throws DriverException;

	protected abstract void onAfterWrite(QueryParams params) throws DriverException;
}
