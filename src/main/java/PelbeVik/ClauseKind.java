/*
 * Names the two clause kinds: Where and Having.
 */
package PelbeVik;

public enum ClauseKind {
    Where, Having
}
