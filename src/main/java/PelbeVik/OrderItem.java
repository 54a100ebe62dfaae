/*
 * Holds one ORDER BY entry, an expression and whether it sorts descending.
 */
package PelbeVik;

public class OrderItem {
    private final Expression expression;
    private final boolean descending;

    public OrderItem(Expression expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }

    public Expression expression() {
        return expression;
    }

    public boolean isDescending() {
        return descending;
    }
}
