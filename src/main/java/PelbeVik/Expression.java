package PelbeVik;

/**
 * A node of an expression tree that can be evaluated over a row. Two expressions are equal when
 * their SQL text is (ignoring case and alias), so a HAVING reference matches its select item.
 */
public abstract class Expression extends QueryNode {
    private String alias;

    public abstract ScalarValue eval(EvalContext context) throws DriverException;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return toString();
    }

    /** The column label in a result: the alias, else the expression text. */
    public String label() {
        return alias != null ? alias : toString();
    }

    public NodeList<Expression> children() {
        // A leaf's default: a new empty list on each call, so adding to it changes nothing.
        return new NodeList<Expression>();
    }

    @Override
    public boolean equals(Object o) {
        // The same class is required, so a FunctionExpression and a ConstantExpression with equal
        // text are not equal.
        return o != null && o.getClass() == getClass() && toString().equalsIgnoreCase(o.toString());
    }

    @Override
    public int hashCode() {
        // Lower-casing before hashing keeps hashCode in line with the case-insensitive equals.
        return toString().toLowerCase().hashCode();
    }
}
