package PelbeVik;

/**
 * Result caching state of a sheet request.
 */
public class ResultCache {
}
