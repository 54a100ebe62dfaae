/*
 * Lets a nested SELECT stand inside an expression tree: from and setFrom pass through to the inner
 * query so table resolution reaches it, while eval always fails with code 500.
 */
package PelbeVik;

/**
 * A SELECT used inside an expression. Subqueries are resolved but not executed.
 */
public class SubqueryExpr extends Expression {
    private SelectStatement query;

    public SelectStatement query() {
        return query;
    }

    @Override
    public TableRef from() {
        return query.from();
    }

    @Override
    public void setFrom(TableRef table) {
        query.setFrom(table);
    }

    @Override
    public ScalarValue eval(EvalContext context) throws DriverException {
        throw new DriverException("500", "Subqueries are not supported.");
    }
}
