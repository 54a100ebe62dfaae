/*
 * An EXISTS subquery node; its behaviour is all inherited from SubqueryExpr.
 */
package PelbeVik;

public class ExistsExpr extends SubqueryExpr {
}
