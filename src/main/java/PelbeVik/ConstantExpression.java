/*
 * Evaluates to a LiteralValue of its stored value or, for a parameter node, of the context's value
 * at its index. A parameter field of -1 marks a literal.
 */
package PelbeVik;

/**
 * A literal value, or a '?' parameter (index from 0) whose value the context supplies.
 */
public class ConstantExpression extends Expression {
    private final Object value;
    private final int parameter;

    public ConstantExpression(Object value) {
        this.value = value;
        this.parameter = -1;
    }

    private ConstantExpression(int parameter) {
        this.value = null;
        this.parameter = parameter;
    }

    public static ConstantExpression parameter(int index) {
        return new ConstantExpression(index);
    }

    public boolean isParameter() {
        return parameter >= 0;
    }

    @Override
    public ScalarValue eval(EvalContext context) {
        // An index past the context's parameter values throws ArrayIndexOutOfBoundsException.
        return new LiteralValue(isParameter() ? context.getParameter(parameter) : value);
    }

    @Override
    public String toString() {
        if (isParameter())
            return "?";
        // Strings are SQL-quoted with inner quotes doubled, e.g. it's prints as 'it''s'; other
        // values print upper-cased, so null prints NULL and true prints TRUE.
        if (value instanceof String)
            return "'" + ((String) value).replace("'", "''") + "'";
        return String.valueOf(value).toUpperCase();
    }
}
