/*
 * Collects key values and assignments from a statement into a table keyed by lower-cased column
 * name. Callers set the statement with its `?` values and optionally the columns, then read
 * getFilters, which builds once on first use. build walks the WHERE condition and, for UPDATE, the
 * first row of assigned values, evaluating each against the bound values.
 */
package PelbeVik;

import java.util.Hashtable;

/**
 * Maps a statement's columns and conditions onto a table's columns; getFilters gives the
 * key conditions (WHERE column = value, joined by AND) and, for UPDATE, the assigned columns,
 * by lower-cased name.
 */
public class ColumnMapper {
	private String primaryKey;
	private TableRef table;
	private StatementType statementType;
	private ColumnSet columns;
	private SqlStatement statement;
	/**
	 * Evaluation context for values; empty until setStatement supplies the bound values.
	 */
	private EvalContext values = new EvalContext();
	private final Hashtable<String, ColumnSpec> filters = new Hashtable<String, ColumnSpec>();
	/**
	 * Set by build; after the first getFilters, later setters take effect only when build is
	 * called again.
	 */
	private boolean built;

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}

	public void setStatementType(StatementType statementType) {
		this.statementType = statementType;
	}

	public void setColumns(ColumnSet columns) {
		this.columns = columns;
	}

	/** The statement whose WHERE and SET give the filters, with its '?' values. */
	public void setStatement(SqlStatement statement, Object[] params) {
		this.statement = statement;
		this.values = new EvalContext(params == null ? new Object[0] : params);
	}

	public Hashtable<String, ColumnSpec> getFilters() throws DriverException {
		if (!built) {
			build();
		}
		return filters;
	}

	public void build() throws DriverException {
		built = true;
		// Cleared so a rebuild starts over; with no statement the filters stay empty.
		filters.clear();
		if (statement == null) {
			return;
		}
		if (statement.getWhere() != null) {
			addConditions(statement.getWhere().getCondition());
		}
		// Assignments are added after the WHERE conditions, so a column both tested and set keeps
		// its assigned value.
		if (statementType == StatementType.UPDATE && !statement.getRows().isEmpty()) {
			NodeList<Expression> set = statement.getRows().get(0);
			// Pairs the i-th listed column with the i-th value of the first row; e.g. SET a = 1, b
			// = ? with b bound to "x" adds a -> "1" and b -> "x".
			for (int i = 0; i < statement.getColumns().size(); i++) {
				add(statement.getColumns().get(i).getName(), set.get(i));
			}
		}
	}

	private void addConditions(Expression condition) throws DriverException {
		// Anything but a BaseExpression is ignored, and below it only AND is descended, so
		// conditions under OR add nothing.
		if (!(condition instanceof BaseExpression)) {
			return;
		}
		BaseExpression e = (BaseExpression) condition;
		if (e.getOperator() == Operator.AND) {
			addConditions(e.left());
			addConditions(e.right());
		} else if (e.getOperator() == Operator.EQUAL && e.left() instanceof ColumnAlias && !(e.right() instanceof ColumnAlias)) {
			add(e.left().getName(), e.right());
		} else if (e.getOperator() == Operator.EQUAL && e.right() instanceof ColumnAlias && !(e.left() instanceof ColumnAlias)) {
			add(e.right().getName(), e.left());
		}
	}

	private void add(String name, Expression value) throws DriverException {
		Object v = value.eval(values).getValue();
		// toPlainString keeps BigDecimal values out of exponent form, e.g. 1E+3 becomes "1000"; a
		// null value stays null.
		String text = v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).toPlainString() : v == null ? null : v.toString();
		// The lower-cased key means the last condition or assignment for a name wins whatever its
		// case; the column definition is looked up only when columns are set.
		filters.put(name.toLowerCase(), new ColumnSpec(name, text, Operator.EQUAL, columns == null ? null : columns.get(name)));
	}
}
