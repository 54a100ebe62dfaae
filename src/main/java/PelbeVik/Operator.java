/*
 * Lists comparison and logical operators, each with its SQL symbol.
 */
package PelbeVik;

public enum Operator {
    EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="),
    AND("AND"), OR("OR"), NOT("NOT");

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    public String symbol() {
        return symbol;
    }
}
