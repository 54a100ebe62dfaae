/*
 * Pairs the node under processing with the expressions found in it, grouped by clause kind.
 * addClause records them, and getClauses reads them back.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The query being processed and, per clause, the function references found in it.
 */
public class QueryContext {
    private final QueryNode node;
    /**
     * Hashtable rejects null keys, so a null kind fails in both methods.
     */
    private final Hashtable<ClauseKind, List<Expression>> clauses = new Hashtable<ClauseKind, List<Expression>>();

    public QueryContext(QueryNode node) {
        this.node = node;
    }

    public QueryNode currentNode() {
        return node;
    }

    public List<Expression> getClauses(ClauseKind kind) {
        List<Expression> list = clauses.get(kind);
        // The empty list is new and unregistered, so adding to it records nothing; use addClause.
        return list != null ? list : new ArrayList<Expression>();
    }

    public void addClause(ClauseKind kind, Expression expr) {
        // A kind's list is created on its first addition and keeps insertion order.
        clauses.computeIfAbsent(kind, k -> new ArrayList<Expression>()).add(expr);
    }
}
