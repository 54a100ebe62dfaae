/*
 * Reports closed state through a single method, so a lambda can implement it.
 */
package PelbeVik;

/**
 * Tells whether a connection has been closed.
 */
interface StatusChecker {
    boolean isClosed();
}
