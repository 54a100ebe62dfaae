/*
 * Rewrites a single-table query whose HAVING filters grouped results into an outer query over the
 * inner query, used as a derived table, and turns the HAVING conditions into a WHERE on the outer
 * query. buildHavingClause performs the same substitution on a given HAVING clause without
 * reshaping the query. Both collect HAVING-kind function references from the conditions, build a
 * map from those expressions to replacement columns, and substitute through that map.
 */
package PelbeVik;

import java.util.Hashtable;
import java.util.List;

/**
 * A "virtual" pushDown component:
 * builds and returns an effective WHERE clause for a HAVING clause which is filtered in this component.
 */
class HavingPushdown extends PushdownBase
{
    public HavingPushdown(QueryContext queryInfo) {
        super(queryInfo);
    }

    /**
     * Applies the substitution dictionary to the given "where" expression.
     */
    private static WhereClause resolveWhere(WhereClause where,
                                            Hashtable<Expression, Expression> substitutions) {
        return (WhereClause) substitute(where, substitutions);
    }

    public static WhereClause buildHavingClause(QueryContext queryInfo, WhereClause having, TableRef tableRef, NodeList<Expression> tableColumns, NodeList<Expression> selectList, Hashtable<String, String> aliases, NodeList<Expression> aggregates) throws Exception {
        // With no HAVING there is nothing to rewrite, so null is returned before any lookup.
        if (having == null)
            return null;

        List funcRefs = queryInfo.getClauses(ClauseKind.Having);
        NodeList<Expression> funcRefExprs = new NodeList<Expression>();
        collectConditions(having, funcRefs, funcRefExprs, queryInfo, true);

        Hashtable<Expression, Expression> substitutions = buildSubstitutions(queryInfo, funcRefExprs, tableRef, tableColumns, selectList, aliases, aggregates);
        return resolveWhere(having, substitutions);
    }


    @Override
    protected FromSource pushDownHaving(QueryContext queryInfo, ResultBuilder builder) throws Exception {
        QueryNode node = queryInfo.currentNode();
        // Only a plain select over exactly one non-complex table is rewritten; any other shape
        // returns null.
        if (node instanceof SelectStatement == false)
            return null;

        SelectStatement subSelect = (SelectStatement) node;
        NodeList<TableRef> tables = subSelect.tables();
        if (tables == null || tables.size() > 1 || tables.get(0).isComplex())
            return null;

        // Both parts come from clones, so the current node is not modified. The inner copy loses
        // its grouping, HAVING and ordering; the outer copy keeps the rest but starts with no
        // WHERE, FROM or tables, and its select is set from the group items.
        subSelect = subSelect.clone();
        SelectStatement topSelect = subSelect.clone();
        topSelect.setWhere(null);
        topSelect.setFrom(null);
        topSelect.setSelect(new NodeList<BaseExpression>(), subSelect.groupItems());
        topSelect.setTables(new NodeList<TableRef>());
        subSelect.setGroupBy(null);
        subSelect.setHaving(null);
        subSelect.setOrderBy(new NodeList<OrderItem>());
        subSelect.setHavingClause(null);

        NodeList<Expression> orgSelectList = subSelect.selectList();
        NodeList<Expression> transformedSelectList = new NodeList<Expression>();
        // Each outer column is the inner expression's label, so the outer query reads inner
        // results by name; an inner column labelled total becomes the outer column total.
        for (Expression expr : orgSelectList)
            transformedSelectList.add(new ColumnAlias(expr.label(), expr.label()));
        topSelect.setSelectList(transformedSelectList);

        WhereClause where = topSelect.whereClause();
        List funcRefs = queryInfo.getClauses(ClauseKind.Having);
        NodeList<Expression> funcRefExprs = new NodeList<Expression>();
        collectConditions(where, funcRefs, funcRefExprs, queryInfo, true);
        String sheetName = tables.get(0).sheetName();
        String alias = tables.get(0).alias();
        // The stripped inner query becomes the outer FROM, under the original table's alias and
        // sheet name.
        TableRef tableRef = new TableRef(subSelect, alias, sheetName);

        topSelect.setFrom(tableRef);
        // The substitutions map the collected expressions onto the derived table's columns, using
        // the label list as its columns and the original expressions as its select list, with no
        // aliases or aggregates.
        Hashtable<Expression, Expression> substitutions = buildSubstitutions(queryInfo, funcRefExprs, tableRef, transformedSelectList, orgSelectList, null, new NodeList<Expression>());

        // Build a new expression using the base table (or derived table) columns and aliases as keys.
        subSelect.setSelectList(orgSelectList);

        where = resolveWhere(where, substitutions);
        topSelect.setWhere(where);
        // The HAVING is cleared on the outer query as well, since its conditions now live in the
        // WHERE.
        topSelect.setHavingClause(null);

        return topSelect;
    }
}
