package PelbeVik;

/**
 * operand IN (SELECT ...).
 */
public class InExpr extends SubqueryExpr {
    private final Expression operand;

    public InExpr(Expression operand, SelectStatement query) {
        super(query);
        this.operand = operand;
    }

    public Expression operand() {
        return operand;
    }

    @Override
    public NodeList<Expression> children() {
        NodeList<Expression> list = new NodeList<Expression>();
        list.add(operand);
        return list;
    }

    @Override
    public String toString() {
        return operand + " IN " + super.toString();
    }
}
