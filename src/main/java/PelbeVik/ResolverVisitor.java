/*
 * Walks the expression trees of one SELECT and, on each SubqueryExpr, calls parent.visit with the
 * subquery's query and the lookup given at construction.
 */
package PelbeVik;

import java.util.List;

/**
 * Finds the subqueries in a SELECT's expressions and hands each one's query to the parent
 * visitor, so their tables are resolved too.
 */
public class ResolverVisitor extends QueryVisitor {
    private final TableLookup tableLookup;

    public ResolverVisitor(QueryVisitor parent, List<Exception> errors, TableLookup tableLookup) {
        super(parent, errors);
        this.tableLookup = tableLookup;
    }

    @Override
    public void visit(QueryNode node, TableLookup lookup) throws Exception {
        // Nodes other than SelectStatement are ignored.
        if (!(node instanceof SelectStatement))
            return;
        SelectStatement select = (SelectStatement) node;
        for (Expression expr : select.selectList())
            visitExpression(expr);
        for (Expression expr : select.groupItems())
            visitExpression(expr);
        for (OrderItem item : select.orderBy())
            visitExpression(item.expression());
        // Both getWhere and whereClause are searched; ResultBuilder treats whereClause as HAVING.
        if (select.getWhere() != null)
            visitExpression(select.getWhere().getCondition());
        if (select.whereClause() != null)
            visitExpression(select.whereClause().getCondition());
        // Follows the chain of first joins starting at the FROM table and visits each join's
        // condition; only the first join of each table is followed.
        for (TableRef t = select.from(); t != null && t.firstJoin() != null; t = t.firstJoin().target())
            visitExpression(t.firstJoin().condition());
    }

    private void visitExpression(Expression expr) throws Exception {
        // The tableLookup field is passed on, not visit's lookup argument; with no parent,
        // subqueries are walked but not handed on.
        if (expr instanceof SubqueryExpr && parent != null)
            parent.visit(((SubqueryExpr) expr).query(), tableLookup);
        if (expr != null)
            for (Expression child : expr.children())
                visitExpression(child);
    }
}
