/*
 * Holds the parts of a SELECT as lists, clauses and paging numbers. Every list setter stores a
 * fresh list filled by copy(), so a caller can change its list later without affecting this
 * statement. clone() builds its copy through those same setters. FROM is a list of tables: from()
 * gives its first entry, and setFrom replaces the whole list with at most one table. WHERE and
 * HAVING are WhereClause objects stored as given.
 */
package PelbeVik;

/**
 * SELECT list FROM tables WHERE ... GROUP BY ... HAVING ... ORDER BY ... LIMIT/OFFSET.
 * whereClause() returns the HAVING clause (the one setHavingClause sets); getWhere() the WHERE.
 */
public class SelectStatement extends FromSource {
    private NodeList<Expression> selectList = new NodeList<Expression>();
    private NodeList<TableRef> tables = new NodeList<TableRef>();
    private WhereClause where;
    private NodeList<Expression> groupItems = new NodeList<Expression>();
    private WhereClause having;
    private NodeList<OrderItem> orderBy = new NodeList<OrderItem>();
    /**
     * Offset 0 skips no rows; setPaging always sets offset and limit together.
     */
    private int offset = 0;
    private int limit = -1;

    /**
     * Goes through setFrom, so a null table gives an empty table list rather than a list holding
     * null.
     */
    public SelectStatement(TableRef from) {
        setFrom(from);
    }

    /** A copy whose lists can be changed without touching this statement. */
    @Override
    public SelectStatement clone() {
        // Built with null so the table list starts empty; setTables below then fills it from this
        // statement's tables.
        SelectStatement copy = new SelectStatement(null);
        copy.setSelect(selectList, groupItems);
        copy.setTables(tables);
        // The WHERE and HAVING clause objects are shared by the copy and this statement; only the
        // lists are new.
        copy.where = where;
        copy.having = having;
        copy.setOrderBy(orderBy);
        copy.offset = offset;
        copy.limit = limit;
        return copy;
    }

    public NodeList<Expression> selectList() {
        return selectList;
    }

    public void setSelectList(NodeList<Expression> list) {
        selectList = copy(list);
    }

    /** Sets the select list and the GROUP BY items. */
    public void setSelect(NodeList<? extends Expression> list, NodeList<Expression> groupItems) {
        selectList = copy(list);
        this.groupItems = copy(groupItems);
    }

    /** The select list, as the columns an INSERT ... SELECT supplies. */
    public NodeList<Expression> getColumns() {
        return selectList;
    }

    /** The first table with its joins, or null without FROM. */
    @Override
    public TableRef from() {
        return tables.isEmpty() ? null : tables.get(0);
    }

    @Override
    public void setFrom(TableRef table) {
        // Replaces rather than clears, so a list already returned by tables() keeps its contents.
        tables = new NodeList<TableRef>();
        if (table != null)
            tables.add(table);
    }

    /** The FROM tables, or null without FROM. */
    public NodeList<TableRef> tables() {
        // An empty list comes back as null, so callers test for null, not for isEmpty.
        return tables.isEmpty() ? null : tables;
    }

    public void setTables(NodeList<TableRef> tables) {
        this.tables = copy(tables);
    }

    public WhereClause getWhere() {
        return where;
    }

    public void setWhere(WhereClause where) {
        this.where = where;
    }

    public NodeList<Expression> groupItems() {
        return groupItems;
    }

    /** Groups by the one expression given, or not at all for null. */
    public void setGroupBy(BaseExpression item) {
        groupItems = new NodeList<Expression>();
        if (item != null)
            groupItems.add(item);
    }

    public void setHaving(BaseExpression condition) {
        // A null condition clears HAVING; any other condition is wrapped in a new WhereClause.
        having = condition == null ? null : new WhereClause(condition);
    }

    public void setHavingClause(WhereClause having) {
        this.having = having;
    }

    public WhereClause whereClause() {
        return having;
    }

    public NodeList<OrderItem> orderBy() {
        return orderBy;
    }

    public void setOrderBy(NodeList<OrderItem> orderBy) {
        this.orderBy = copy(orderBy);
    }

    public int getOffset() {
        return offset;
    }

    /** A limit of -1 means none. */
    public int getLimit() {
        return limit;
    }

    public void setPaging(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * The elements of list are added to a new list, and a null list gives an empty one, so no list
     * field is ever null after a setter runs.
     */
    private static <T> NodeList<T> copy(NodeList<? extends T> list) {
        NodeList<T> copy = new NodeList<T>();
        if (list != null)
            copy.addAll(list);
        return copy;
    }
}
