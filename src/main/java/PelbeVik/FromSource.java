package PelbeVik;

/**
 * A node that supplies rows: a table reference, a query or a join.
 */
public abstract class FromSource extends QueryNode {
}
