package PelbeVik;

/**
 * Supplies a data source.
 */
public interface ValueSupplier {
    /**
     * A single abstract method, so a lambda or method reference can implement it.
     */
    DataSource getSource();
}
