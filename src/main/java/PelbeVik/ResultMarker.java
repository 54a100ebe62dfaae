/*
 * Declares no members; it marks a type without requiring any methods.
 */
package PelbeVik;

public interface ResultMarker {
}
