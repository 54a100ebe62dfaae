package PelbeVik;

/**
 * operand IN (SELECT ...).
 */
public class InExpr extends SubqueryExpr {
}
