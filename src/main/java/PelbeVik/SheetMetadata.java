package PelbeVik;

/**
 * Metadata of the sheet behind a SheetSession.
 */
public interface SheetMetadata {
}
