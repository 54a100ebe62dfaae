/*
 * Defines the shared machinery for rewriting part of a query into a query over another table.
 * pushDown runs the subclass hook on the context kept at construction. The hook uses
 * collectConditions to gather the expressions to move and buildSubstitutions to map each one to a
 * column of the new table. It then applies the map with substitute. By default nothing is
 * rewritten.
 */
package PelbeVik;

import java.util.Hashtable;
import java.util.List;

/**
 * Base of the components that move part of a query (here: HAVING) into a query of their own.
 * pushDown() runs the subclass's pushDownHaving on the context given at construction.
 */
public abstract class PushdownBase {
    protected final QueryContext context;

    public PushdownBase(QueryContext context) {
        this.context = context;
    }

    /** The rewritten query, or null when nothing is pushed down. */
    public FromSource pushDown(ResultBuilder builder) throws Exception {
        // The context is fixed at construction, so repeated calls always pass the same context.
        return pushDownHaving(context, builder);
    }

    protected FromSource pushDownHaving(QueryContext queryInfo, ResultBuilder builder) throws Exception {
        return null;
    }

    /** A copy of node (a WhereClause or an Expression) with the substitutions applied. */
    protected static QueryNode substitute(QueryNode node, Hashtable<Expression, Expression> substitutions) {
        if (node instanceof WhereClause)
            return new WhereClause(TreeRewriter.replace(((WhereClause) node).getCondition(), substitutions));
        if (node instanceof Expression)
            return TreeRewriter.replace((Expression) node, substitutions);
        // Any other node kind is returned as is.
        return node;
    }

    /**
     * Adds to found, once each, the sub-expressions of node listed in references and, when
     * aggregates is true, every aggregate function call. Nothing below a found call is searched.
     */
    protected static void collectConditions(QueryNode node, List references, NodeList<Expression> found,
                                            QueryContext queryInfo, boolean aggregates) {
        if (node instanceof WhereClause) {
            collectConditions(((WhereClause) node).getCondition(), references, found, queryInfo, aggregates);
        } else if (node instanceof Expression) {
            Expression expr = (Expression) node;
            // Matching uses the list's contains, so an equal expression elsewhere in the tree also
            // counts as a reference.
            if ((references != null && references.contains(expr))
                    || (aggregates && expr instanceof FunctionExpression && ((FunctionExpression) expr).isAggregate())) {
                // found is checked first, so an expression occurring twice is added once.
                if (!found.contains(expr))
                    found.add(expr);
                // Returning here leaves aggregate calls nested inside a match unvisited.
                return;
            }
            // Leaf expressions without children end the recursion.
            for (Expression child : expr.children())
                collectConditions(child, references, found, queryInfo, aggregates);
        }
    }

    /**
     * Maps each reference to the column that holds its value: the table column at the position of
     * the equal select item, else the column aliases gives for its label, else (for one of the
     * extra aggregates) the column named by its label. References with no column are left out.
     */
    protected static Hashtable<Expression, Expression> buildSubstitutions(QueryContext queryInfo, NodeList<Expression> references,
            TableRef tableRef, NodeList<Expression> tableColumns, NodeList<Expression> selectList,
            Hashtable<String, String> aliases, NodeList<Expression> aggregates) {
        Hashtable<Expression, Expression> substitutions = new Hashtable<Expression, Expression>();
        for (Expression ref : references) {
            // indexOf finds the first equal select item.
            int index = selectList.indexOf(ref);
            String alias = aliases == null ? null : aliases.get(ref.label());
            // Position wins over alias, which wins over aggregate; for example, a reference at
            // select index 2 with three table columns maps to the third column, whatever its
            // label.
            if (index >= 0 && index < tableColumns.size())
                substitutions.put(ref, tableColumns.get(index));
            else if (alias != null)
                substitutions.put(ref, new ColumnAlias(tableRef, alias));
            else if (aggregates != null && aggregates.contains(ref))
                substitutions.put(ref, new ColumnAlias(tableRef, ref.label()));
        }
        return substitutions;
    }
}
