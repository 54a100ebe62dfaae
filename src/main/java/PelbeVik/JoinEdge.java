/*
 * Holds one join between two table references, with its type, condition and outer flag. Every
 * field is set once in the constructor and only read through accessors.
 */
package PelbeVik;

/**
 * One join in a TableRef chain: source JOIN target ON condition.
 */
public class JoinEdge {
    private final TableRef source;
    private final TableRef target;
    private final String joinType;
    private final Expression condition;
    private final boolean outer;

    public JoinEdge(TableRef source, TableRef target, String joinType, Expression condition, boolean outer) {
        this.source = source;
        this.target = target;
        this.joinType = joinType;
        this.condition = condition;
        this.outer = outer;
    }

    public TableRef source() {
        return source;
    }

    public TableRef target() {
        return target;
    }

    public String joinType() {
        return joinType;
    }

    public Expression condition() {
        return condition;
    }

    public boolean outer() {
        return outer;
    }
}
