/*
 * Evaluates one operator node of a condition tree. NOT negates a single operand, AND and OR
 * combine two with short-circuiting, and every other operator compares two operands through
 * ScalarValue.compareWith. Results are wrapped as LiteralValue, with a null value standing for SQL
 * NULL, and truth turns any operand into TRUE, FALSE or unknown.
 */
package PelbeVik;

/**
 * An operator applied to one (NOT) or two operands: comparisons, AND, OR. Comparisons with a NULL
 * operand give NULL; AND, OR and NOT follow SQL's three-valued logic.
 */
public class BaseExpression extends Expression {
    private final Operator operator;
    private final Expression left;
    /**
     * Null for NOT; children and toString check it to treat the node as unary.
     */
    private final Expression right;

    public BaseExpression(Operator operator, Expression left, Expression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public Operator getOperator() {
        return operator;
    }

    public Expression left() {
        return left;
    }

    public Expression right() {
        return right;
    }

    @Override
    public NodeList<Expression> children() {
        NodeList<Expression> list = new NodeList<Expression>();
        list.add(left);
        if (right != null)
            list.add(right);
        return list;
    }

    @Override
    public ScalarValue eval(EvalContext context) throws DriverException {
        Boolean l = null, r = null;
        switch (operator) {
            case NOT:
                l = truth(left.eval(context));
                return new LiteralValue(l == null ? null : !l);
            case AND:
            case OR:
                l = truth(left.eval(context));
                // The flag and is the value that lets evaluation continue. A left FALSE under AND,
                // or a left TRUE under OR, decides the result without evaluating the right side.
                // After that, any NULL makes the result NULL, and two continuing values return the
                // flag itself. So NULL AND FALSE gives FALSE, NULL OR TRUE gives TRUE, and TRUE
                // AND NULL gives NULL.
                boolean and = operator == Operator.AND;
                if (l != null && l != and)
                    return new LiteralValue(l);
                r = truth(right.eval(context));
                if (r != null && r != and)
                    return new LiteralValue(r);
                return new LiteralValue(l == null || r == null ? null : and);
            // Every remaining operator compares. A NULL on either side gives NULL before
            // compareWith runs, so a comparison with NULL is never TRUE.
            default:
                ScalarValue a = left.eval(context), b = right.eval(context);
                if (a.isNull() || b.isNull())
                    return new LiteralValue(null);
                int c = a.compareWith(b, context);
                switch (operator) {
                    case EQUAL: return new LiteralValue(c == 0);
                    case NOT_EQUAL: return new LiteralValue(c != 0);
                    case LESS: return new LiteralValue(c < 0);
                    case LESS_EQUAL: return new LiteralValue(c <= 0);
                    case GREATER: return new LiteralValue(c > 0);
                    // Any operator not listed above maps to c >= 0.
                    default: return new LiteralValue(c >= 0);
                }
        }
    }

    /** TRUE, FALSE or NULL (unknown) for a value used as a condition. */
    static Boolean truth(ScalarValue value) {
        Object v = value.getValue();
        if (v == null || v instanceof Boolean)
            return (Boolean) v;
        Number n = value.toNumber();
        return n != null ? n.doubleValue() != 0 : Boolean.valueOf("true".equalsIgnoreCase(v.toString()));
    }

    @Override
    public String toString() {
        if (right == null)
            return operator.symbol() + " (" + left + ")";
        return "(" + left + " " + operator.symbol() + " " + right + ")";
    }
}
