package PelbeVik;

/**
 * Row filtering state of a sheet request.
 */
public class RowFilter {
}
