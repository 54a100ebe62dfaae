package PelbeVik;

/**
 * Rows handed to SheetSession.writeRows.
 */
public interface RowData {
}
