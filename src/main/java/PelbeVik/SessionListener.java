package PelbeVik;

/**
 * Listens to a SheetSession.
 */
public interface SessionListener {
}
