/*
 * Implementers declare one method, reset, which may throw any exception.
 */
package PelbeVik;

/**
 * Something that can be put back to its empty state.
 */
public interface Resettable {
    void reset() throws Exception;
}
