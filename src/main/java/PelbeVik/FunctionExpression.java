/*
 * A named call with argument expressions. Its SQL text, the name upper-cased and the arguments
 * joined by ", ", doubles as the key under which eval looks up the value already computed in the
 * current row.
 */
package PelbeVik;

/**
 * A function call such as SUM(Amount). Its value is computed by the engine and read from the row
 * under the call's text (for example "SUM(Amount)").
 */
public class FunctionExpression extends Expression {
    /**
     * Commas on both sides make the check match whole names only, so MINUTE is not taken for MIN.
     */
    private static final String AGGREGATES = ",COUNT,SUM,AVG,MIN,MAX,MEDIAN,";

    private final String name;
    private final NodeList<Expression> arguments;

    public FunctionExpression(String name, NodeList<Expression> arguments) {
        this.name = name;
        // A null argument list becomes empty, so a call with no arguments prints as e.g. COUNT().
        this.arguments = arguments != null ? arguments : new NodeList<Expression>();
    }

    @Override
    public String getName() {
        return name;
    }

    public NodeList<Expression> getArguments() {
        return arguments;
    }

    public boolean isAggregate() {
        return AGGREGATES.contains("," + name.toUpperCase() + ",");
    }

    @Override
    public NodeList<Expression> children() {
        return arguments;
    }

    @Override
    public ScalarValue eval(EvalContext context) {
        // The arguments are not evaluated; a column missing from the row gives a LiteralValue of
        // null.
        return new LiteralValue(context.getColumn(toString()));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name.toUpperCase()).append('(');
        for (int i = 0; i < arguments.size(); i++)
            sb.append(i > 0 ? ", " : "").append(arguments.get(i));
        return sb.append(')').toString();
    }
}
