/*
 * Holds positional parameter values, fixed at construction, and a row lookup that setRow can swap
 * between evaluations.
 */
package PelbeVik;

import java.util.function.Function;

/**
 * What expressions are evaluated against: the '?' parameter values and the current row.
 */
public class EvalContext {
    private final Object[] parameters;
    private Function<String, ?> row;

    public EvalContext(Object... parameters) {
        this.parameters = parameters;
    }

    /** The current row, read by column name (e.g. a QueryParams' get). */
    public void setRow(Function<String, ?> row) {
        this.row = row;
    }

    public Object getColumn(String name) {
        // Until a row is set, every column reads as null.
        return row == null ? null : row.apply(name);
    }

    public Object getParameter(int index) {
        // An index past the given values throws ArrayIndexOutOfBoundsException.
        return parameters[index];
    }
}
