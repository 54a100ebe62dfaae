/*
 * Walks a query tree and replaces unresolved table references with resolved ones. Both sides of a
 * join are visited; a select statement first goes through a ResolverVisitor and then, given a
 * lookup, its FROM table and each table joined to it are resolved and written back. Subquery,
 * EXISTS and IN expressions get their FROM resolved and visited the same way. Named tables are
 * matched exactly first, and partially only when nothing matched exactly.
 */
package PelbeVik;

import java.util.List;

public class ReferenceResolver extends QueryVisitor
{
    public ReferenceResolver(QueryVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }


    @Override
    public void visit(QueryNode node, TableLookup tableLookup) throws Exception {
        if (node instanceof FromSource) {
            if (node instanceof JoinNode) {
                visit(((JoinNode) node).left(), tableLookup);
                visit(((JoinNode) node).right(), tableLookup);
                return;
            }

            // Any non-join FROM source is treated as a select statement here.
            SelectStatement query = (SelectStatement) node;
            node.accept(new ResolverVisitor(this, errors, tableLookup));

            // Without a lookup, only the ResolverVisitor pass runs.
            if (tableLookup == null)
                return;

            TableRef tableRef = query.from();
            if (tableRef == null || tableRef.isResolved())
                return;

            TableRef firstTable = resolveTableRef(tableRef, tableLookup);
            TableRef lastTable = firstTable;
            JoinEdge nextJoin = firstTable.firstJoin();
            // The join chain is walked from the first table. When resolving a target yields a new
            // object, the edge is rebuilt around it with the same source, type, condition and
            // outer flag, and the walk continues from the table now in the chain.
            while (nextJoin != null) {
                TableRef joinedTable = resolveTableRef(nextJoin.target(), tableLookup);
                if (joinedTable != nextJoin.target())
                    lastTable = TreeRewriter.replace(lastTable, nextJoin, new JoinEdge(nextJoin.source(), joinedTable, nextJoin.joinType(), nextJoin.condition(), nextJoin.outer()));
                nextJoin = joinedTable.firstJoin();
            }
            query.setFrom(lastTable);
        }
        else if (node instanceof SubqueryExpr || node instanceof ExistsExpr || node instanceof InExpr) {
            node.setFrom(resolveTableRef(node.from(), tableLookup));

            FromSource from = (node instanceof SubqueryExpr) ? ((SubqueryExpr) node).from() : (node instanceof ExistsExpr ? ((ExistsExpr) node).from() : ((InExpr) node).from());
            if (from != null)
                visit(from, tableLookup);
        }
    }


    private TableRef resolveTableRef(TableRef table, TableLookup tableLookup) throws Exception {
        // A derived table is resolved by wrapping its query in a temporary select with an empty
        // select list and visiting that; a new TableRef that keeps the alias, sheet name and joins
        // is built only if the visit replaced the query.
        if (table.isDerived()) {
            SelectStatement stmt = new SelectStatement(null);
            stmt.setFrom(table.derivedQuery());
            stmt.setSelectList(new NodeList<Expression>());
            visit(stmt, tableLookup);

            if (table.derivedQuery() != stmt.from())
                table = new TableRef(null, null, table.alias(), table.sheetName(), table.firstJoin(), stmt.from(), null, null);
        }
        else if (!table.isBare() && (table.catalog() == null || table.name() == null)) {
            SheetMeta sheet = lookupTable(table, tableLookup);
            if (sheet != null)
                table = new TableRef(sheet.sheetId(), sheet.title(), table.alias(), table.sheetName(), table.firstJoin());
        }
        return table;
    }


    private static SheetMeta lookupTable(TableRef table, TableLookup tableLookup) throws Exception {
        SheetMeta sheet = pickTable(table, tableLookup.exactMatches(table.catalog(), table.name(), table.alias()));
        if (sheet != null)
            return sheet;
        return pickTable(table, tableLookup.partialMatches(table.catalog(), table.name(), table.alias()));
    }


    private static SheetMeta pickTable(TableRef table, SheetMeta[] sheets) throws Exception {
        // More than one match raises an ambiguity error, exactly one is returned, and none or null
        // gives null. Exact matches are tried first, so two exact matches throw before partial
        // matching runs, while zero exact matches and one partial match return that partial match.
        if (sheets != null && sheets.length > 1)
            throw ExceptionFactory.create("Table Ambiguous Exception", "Table '{0}' is ambiguous.", table.displayName());
        return (sheets != null && sheets.length == 1) ? sheets[0] : null;
    }
}
