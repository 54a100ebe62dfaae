/*
 * Statement kinds; SqlParser produces every one of them except UPSERT.
 */
package PelbeVik;

public enum StatementType {
    SELECT, INSERT, UPSERT, UPDATE, DELETE
}
