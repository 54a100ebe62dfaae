/*
 * Expression leaf that reads a column's value by name from the evaluation context and wraps it as
 * a LiteralValue; getName and toString give back that name.
 */
package PelbeVik;

/**
 * A column reference, optionally qualified by its table and labelled by an alias.
 */
public class ColumnAlias extends Expression {
    private final String name;

    public ColumnAlias(String name, String alias) {
        this.name = name;
        setAlias(alias);
    }

    public ColumnAlias(TableRef table, String name) {
        // The table is not kept and no alias is set, so this form yields a plain name.
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ScalarValue eval(EvalContext context) {
        return new LiteralValue(context.getColumn(name));
    }

    @Override
    public String toString() {
        return name;
    }
}
