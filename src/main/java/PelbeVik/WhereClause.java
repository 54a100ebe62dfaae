/*
 * Wraps a condition expression. getColumns collects its column references depth-first, and matches
 * evaluates it against the row in an EvalContext.
 */
package PelbeVik;

/**
 * A WHERE (or HAVING) condition.
 */
public class WhereClause extends QueryNode {
    private final Expression condition;

    public WhereClause(Expression condition) {
        this.condition = condition;
    }

    public Expression getCondition() {
        return condition;
    }

    /** The column references in the condition, in order of appearance. */
    public NodeList<Expression> getColumns() {
        NodeList<Expression> columns = new NodeList<Expression>();
        addColumns(condition, columns);
        return columns;
    }

    private static void addColumns(Expression expr, NodeList<Expression> columns) {
        // A ColumnAlias is collected without visiting its children, and a null expression adds
        // nothing. Duplicates are kept, so a condition that names a column twice lists it twice.
        if (expr instanceof ColumnAlias)
            columns.add(expr);
        else if (expr != null)
            for (Expression child : expr.children())
                addColumns(child, columns);
    }

    /** True when the condition holds for the context's row (NULL counts as false). */
    public boolean matches(EvalContext context) throws DriverException {
        // Boolean.TRUE.equals counts any result other than TRUE, including null, as no match, with
        // no risk of an unboxing error.
        return Boolean.TRUE.equals(BaseExpression.truth(condition.eval(context)));
    }
}
