/*
 * Describes a FROM source, which may be plain, derived or the start of a join. Every field is
 * fixed except query, which only the subquery constructor sets. withFirstJoin returns a changed
 * copy instead of modifying this one. columns is kept by reference, so names the parser adds after
 * construction show through getColumns.
 */
package PelbeVik;

/**
 * A table in a FROM clause. sheetName is the name as written in the query (a range suffix such as
 * "Sheet1#A1:C9" included); catalog and name are filled in when the table is resolved.
 */
public class TableRef extends FromSource {
    private final String catalog;
    private final String name;
    private final String alias;
    private final String sheetName;
    private final JoinEdge firstJoin;
    private final TableRef derived;
    private final String schema;
    private final NodeList<Expression> columns;
    private SelectStatement query;

    /**
     * A bare name, as the parser builds for the qualifier t in t.c; sheetName equals name.
     */
    public TableRef(String name) {
        this(null, name, null, name, null);
    }

    /**
     * A subquery reference has no catalog or name, so isBare and isDerived are both true and
     * getTableId is null.
     */
    public TableRef(SelectStatement query, String alias, String sheetName) {
        this(null, null, alias, sheetName, null);
        this.query = query;
    }

    public TableRef(String catalog, String name, String alias, String sheetName, JoinEdge firstJoin) {
        this(catalog, name, alias, sheetName, firstJoin, null, null, null);
    }

    public TableRef(String catalog, String name, String alias, String sheetName, JoinEdge firstJoin,
                    TableRef derived, String schema, NodeList<Expression> columns) {
        this.catalog = catalog;
        this.name = name;
        this.alias = alias;
        this.sheetName = sheetName;
        this.firstJoin = firstJoin;
        this.derived = derived;
        this.schema = schema;
        // columns is never null, so getColumns callers need no check.
        this.columns = columns != null ? columns : new NodeList<Expression>();
    }

    /** A copy of this reference with another first join. */
    public TableRef withFirstJoin(JoinEdge join) {
        // The copy shares the columns list and query with this reference.
        TableRef copy = new TableRef(catalog, name, alias, sheetName, join, derived, schema, columns);
        copy.query = query;
        return copy;
    }

    public boolean isResolved() {
        // Resolution needs both parts; a name without a catalog does not count.
        return catalog != null && name != null;
    }

    public boolean isDerived() {
        return derived != null || query != null;
    }

    /** Nothing to look up: no catalog and no name. */
    public boolean isBare() {
        return catalog == null && name == null;
    }

    public boolean isComplex() {
        return firstJoin != null || isDerived();
    }

    public String catalog() {
        return catalog;
    }

    public String name() {
        return name;
    }

    public String alias() {
        return alias;
    }

    public String sheetName() {
        return sheetName;
    }

    public JoinEdge firstJoin() {
        return firstJoin;
    }

    public TableRef derivedQuery() {
        return derived;
    }

    public String displayName() {
        // Prefers the name as written, so a message shows "Sheet1#A1:C9" rather than the resolved
        // name.
        return sheetName != null ? sheetName : name;
    }

    public String getDatabase() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** The columns the statement uses from this table. */
    public NodeList<Expression> getColumns() {
        return columns;
    }

    @Override
    public String getTableId() {
        return name;
    }
}
