package PelbeVik;

/**
 * A source of sheet data, as handed out by a ValueSupplier.
 */
public interface DataSource {
}
