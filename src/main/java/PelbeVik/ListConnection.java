package PelbeVik;

/**
 * Marks a request builder that lists a table's rows (its range is bounded by RowScanDepth).
 */
public interface ListConnection {
}
