package PelbeVik;

/**
 * One row read through a SheetSession.
 */
public interface RowRecord {
}
