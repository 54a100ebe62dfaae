/*
 * Abstract walker over query nodes; each visitor keeps the visitor above it, to which subclasses
 * such as ResolverVisitor hand nested queries.
 */
package PelbeVik;

import java.util.List;

/**
 * Walks query nodes; errors collects what a pass reports without stopping.
 */
public abstract class QueryVisitor {
    protected final QueryVisitor parent;
    protected final List<Exception> errors;

    public QueryVisitor(QueryVisitor parent, List<Exception> errors) {
        this.parent = parent;
        this.errors = errors;
    }

    public abstract void visit(QueryNode node, TableLookup tableLookup) throws Exception;
}
