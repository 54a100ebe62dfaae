/*
 * Defines the defaults every parsed node shares. accept passes the node to the visitor with a null
 * argument, and a node has no table unless a subclass overrides from, setFrom and getTableId.
 */
package PelbeVik;

/**
 * Base of every node the SQL parser builds.
 */
public abstract class QueryNode {

    public void accept(QueryVisitor visitor) throws Exception {
        visitor.visit(this, null);
    }

    /** The table this node reads from, or null. */
    public TableRef from() {
        return null;
    }

    public void setFrom(TableRef table) {
        // Nodes that cannot take a FROM fail here, so callers should check from() or the node kind
        // first.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no FROM");
    }

    /** The table name when this node stands for a table, else null. */
    public String getTableId() {
        return null;
    }
}
