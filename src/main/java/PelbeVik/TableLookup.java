/*
 * Two lookups, exact and partial, each taking catalog, name and alias and returning candidate
 * sheets.
 */
package PelbeVik;

/**
 * Finds the sheets a table reference may stand for.
 */
public interface TableLookup {

    SheetMeta[] exactMatches(String catalog, String name, String alias) throws Exception;

    SheetMeta[] partialMatches(String catalog, String name, String alias) throws Exception;
}
