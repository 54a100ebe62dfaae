package PelbeVik;

/**
 * Marks a type that keeps a count.
 */
public interface Countable {
}
