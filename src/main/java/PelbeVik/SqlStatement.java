/*
 * Holds one parsed statement in fields fixed at construction, with the type deciding which fields
 * matter. getInsert, getUpsert, getUpdate and getDelete return this only for their own type, so a
 * caller can test the kind by comparing with null. Null columns or rows become empty lists. values
 * is worked out once in the constructor from the source query or the first row.
 */
package PelbeVik;

/**
 * One parsed statement. SELECT keeps its query in getSelect(); INSERT and UPSERT their target
 * columns and either VALUES rows or a source query; UPDATE its SET columns with one row of values;
 * UPDATE and DELETE their WHERE.
 */
public class SqlStatement {
    private final StatementType type;
    private final TableRef table;
    private final NodeList<Expression> columns;
    private final WhereClause where;
    private final SelectStatement select;
    private final NodeList<NodeList<Expression>> rows;
    private final SelectStatement values;

    public SqlStatement(StatementType type, TableRef table, NodeList<Expression> columns, WhereClause where,
                        SelectStatement select, NodeList<NodeList<Expression>> rows) {
        this.type = type;
        this.table = table;
        this.columns = columns != null ? columns : new NodeList<Expression>();
        this.where = where;
        this.select = select;
        this.rows = rows != null ? rows : new NodeList<NodeList<Expression>>();
        // This also applies to UPDATE, whose one row of SET values becomes values; INSERT ...
        // VALUES (1,2),(3,4) reads only (1,2) here, and DELETE ends with values null.
        if (select == null && !this.rows.isEmpty()) {
            // VALUES (row) is read like SELECT row.
            values = new SelectStatement(null);
            values.setSelectList(this.rows.get(0));
        } else {
            values = select;
        }
    }

    public StatementType getType() {
        return type;
    }

    public SqlStatement getInsert() {
        return type == StatementType.INSERT ? this : null;
    }

    public SqlStatement getUpsert() {
        return type == StatementType.UPSERT ? this : null;
    }

    public SqlStatement getUpdate() {
        return type == StatementType.UPDATE ? this : null;
    }

    public SqlStatement getDelete() {
        return type == StatementType.DELETE ? this : null;
    }

    /** The statement itself is its target: see getTableNode and getTableName. */
    public SqlStatement getTarget() {
        return this;
    }

    public QueryNode getTableNode() {
        return table;
    }

    public String getTableName() {
        return table == null ? null : table.getName();
    }

    public TableRef getTable() {
        return table;
    }

    /** The target columns of INSERT, UPSERT and UPDATE. */
    public NodeList<Expression> getColumns() {
        return columns;
    }

    public NodeList<Expression> getColumnList() {
        return getColumns();
    }

    public WhereClause getWhere() {
        return where;
    }

    /** The SELECT of a query or of INSERT ... SELECT; null for VALUES. */
    public SelectStatement getSelect() {
        return select;
    }

    /** What an INSERT or UPSERT takes its values from: its source query, or its first VALUES row. */
    public SelectStatement getValues() {
        return values;
    }

    /** The VALUES rows of INSERT/UPSERT, or the one row of SET values of UPDATE. */
    public NodeList<NodeList<Expression>> getRows() {
        return rows;
    }

    /**
     * The same query as getSelect, so null for VALUES, UPDATE and DELETE.
     */
    public SelectStatement getPaging() {
        return select;
    }

    /** No table to resolve or load columns for. */
    public boolean isDynamic() {
        return table == null;
    }
}
