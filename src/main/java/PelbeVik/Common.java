/*
 * Static hooks that bracket writing a record: one strips a non-sheet key beforehand, the other
 * adds status fields afterward.
 */
package PelbeVik;

/**
 * Shared hooks run around writing one record.
 */
public class Common {
	/** Drops the row position the mapper adds, which is no sheet value. */
	public static void beforeWrite(QueryParams params) throws DriverException {
		params.remove("rows@next");
	}

	/** Marks the record written: Success and AffectedRows, failed when it holds a "message". */
	public static void afterWrite(QueryParams params) throws DriverException {
		// Any "message" entry marks failure; e.g. a record with a message gets Success "False" and
		// AffectedRows "0", and BaseStatement.executeBatch's case-insensitive test counts "False"
		// as failed.
		boolean ok = params.count("message") == 0;
		params.set("Success", ok ? "True" : "False");
		params.set("AffectedRows", ok ? "1" : "0");
	}
}
