package PelbeVik;

/**
 * Marks a request builder that reads a table's rows.
 */
public interface ReadConnection {
}
