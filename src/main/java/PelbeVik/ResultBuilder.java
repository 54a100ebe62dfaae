package PelbeVik;

/**
 * Receives what a pushdown produces for a query's result.
 */
public interface ResultBuilder {
}
