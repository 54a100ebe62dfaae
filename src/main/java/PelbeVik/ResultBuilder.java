/*
 * build is the one entry point: it expands '*', collects aggregates, filters with WHERE, groups,
 * projects, applies HAVING through HavingPushdown, sorts and slices. A single EvalContext is
 * reused throughout, and each phase points its row lookup at the row it is working on before
 * evaluating.
 */
package PelbeVik;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs a SELECT over a source's rows: WHERE, GROUP BY with COUNT, SUM, AVG, MIN, MAX and MEDIAN,
 * HAVING (rewritten by HavingPushdown into a condition over the grouped rows), ORDER BY,
 * OFFSET/LIMIT and the select list. An aggregate's value is kept in its group row under its text; each
 * select item's value is added under its label, so that a repeated label keeps every value.
 */
public class ResultBuilder {
	private final SelectStatement select;
	private final EvalContext context;

	public ResultBuilder(SelectStatement select, Object[] params) {
		this.select = select;
		// A null parameter array is treated as no parameters.
		this.context = new EvalContext(params == null ? new Object[0] : params);
	}

	public TableResult build(TableResult source) throws Exception {
		NodeList<Expression> items = new NodeList<Expression>();
		for (Expression e : select.selectList()) {
			// '*' expands to one plain column per source column name, in source order.
			if (e instanceof ColumnAlias && "*".equals(e.getName()))
				for (String c : source.getColumnNames())
					items.add(new ColumnAlias(c, null));
			else
				items.add(e);
		}
		QueryContext queryInfo = new QueryContext(select);
		NodeList<Expression> aggregates = new NodeList<Expression>();
		// Aggregates are gathered from the select list, HAVING and ORDER BY, so every aggregate
		// that is used gets a value in the group rows; repeats are kept once, as NodeList.contains
		// judges.
		for (Expression e : items)
			findAggregates(e, aggregates, null);
		WhereClause having = select.whereClause();
		// Only HAVING's aggregates are also registered on queryInfo as Having clauses, for
		// HavingPushdown.
		if (having != null)
			findAggregates(having.getCondition(), aggregates, queryInfo);
		for (OrderItem o : select.orderBy())
			findAggregates(o.expression(), aggregates, null);

		List<QueryParams> rows = new ArrayList<QueryParams>();
		for (QueryParams row : source.getRows()) {
			context.setRow(row::get);
			// WHERE only drops rows; the kept rows are the source's own objects.
			if (select.getWhere() == null || select.getWhere().matches(context))
				rows.add(row);
		}
		// Grouping happens whenever there is a GROUP BY or any aggregate, so SELECT COUNT(*)
		// without GROUP BY still yields one group row.
		if (!select.groupItems().isEmpty() || !aggregates.isEmpty())
			rows = group(rows, aggregates);

		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = items.get(i).label();
		}
		// HavingPushdown turns HAVING into the WHERE of a query over the grouped rows.
		FromSource pushed = having == null ? null : new HavingPushdown(queryInfo).pushDown(this);
		// The pushed query's WHERE is the HAVING test, run after projection.
		WhereClause condition = pushed == null ? null : ((SelectStatement) pushed).getWhere();
		List<QueryParams[]> out = new ArrayList<QueryParams[]>();
		for (QueryParams row : rows) {
			context.setRow(row::get);
			QueryParams projected = RowFactory.create();
			// Values are stored as text; a BigDecimal uses plain notation, so a SUM of 1E+3 shows
			// as 1000.
			for (int i = 0; i < labels.length; i++)
				projected.set(labels[i] + "#", text(items.get(i).eval(context).getValue()));
			QueryParams[] pair = { projected, row };
			// From here on, names are looked up first in the projected row and then in the source
			// or group row, so HAVING and ORDER BY can use both select labels and aggregate texts.
			context.setRow(name -> projected.count(name) > 0 ? projected.get(name) : row.get(name));
			if (condition == null || condition.matches(context))
				out.add(pair);
		}
		sort(out, labels);

		List<QueryParams> result = new ArrayList<QueryParams>();
		// With a negative limit, every row from the offset on is kept; otherwise the end is offset
		// + limit, capped at the row count and summed as a long so it cannot overflow. For
		// example, offset 2 and limit 3 over 10 rows keep indexes 2 to 4.
		int end = select.getLimit() < 0 ? out.size() : (int) Math.min(out.size(), (long) select.getOffset() + select.getLimit());
		for (int i = Math.max(select.getOffset(), 0); i < end; i++)
			result.add(out.get(i)[0]);
		return new TableResult(labels, result);
	}

	private static void findAggregates(Expression e, NodeList<Expression> found, QueryContext queryInfo) {
		// The walk stops at an aggregate, so aggregates nested inside one are not collected
		// separately.
		if (e instanceof FunctionExpression && ((FunctionExpression) e).isAggregate()) {
			if (!found.contains(e))
				found.add(e);
			if (queryInfo != null)
				queryInfo.addClause(ClauseKind.Having, e);
		} else if (e != null) {
			for (Expression child : e.children())
				findAggregates(child, found, queryInfo);
		}
	}

	private List<QueryParams> group(List<QueryParams> rows, NodeList<Expression> aggregates) throws Exception {
		LinkedHashMap<List<String>, List<QueryParams>> groups = new LinkedHashMap<List<String>, List<QueryParams>>();
		for (QueryParams row : rows) {
			context.setRow(row::get);
			List<String> key = new ArrayList<String>();
			for (Expression g : select.groupItems())
				key.add(text(g.eval(context).getValue()));
			// The key is the text of the group expressions' values, so 1 and "1" fall into one
			// group; LinkedHashMap keeps the groups in first-seen order.
			groups.computeIfAbsent(key, k -> new ArrayList<QueryParams>()).add(row);
		}
		// With no GROUP BY and no matching rows, one empty group is still made, so COUNT(*) gives
		// 0 rather than no row.
		if (groups.isEmpty() && select.groupItems().isEmpty())
			groups.put(new ArrayList<String>(), new ArrayList<QueryParams>());
		List<QueryParams> result = new ArrayList<QueryParams>();
		for (List<QueryParams> members : groups.values()) {
			QueryParams row = RowFactory.create();
			// Non-aggregated columns take whatever reset copies from the group's first member; the
			// empty group passes null.
			row.reset(members.isEmpty() ? null : members.get(0));
			for (Expression a : aggregates)
				row.set(a.toString(), text(aggregate((FunctionExpression) a, members)));
			result.add(row);
		}
		return result;
	}

	private Object aggregate(FunctionExpression f, List<QueryParams> rows) throws Exception {
		String fn = f.getName().toUpperCase();
		Expression arg = f.getArguments().isEmpty() ? null : f.getArguments().get(0);
		// COUNT with no argument or with * counts rows, nulls included.
		if (fn.equals("COUNT") && (arg == null || "*".equals(arg.getName())))
			return (long) rows.size();
		if (arg == null)
			throw ErrorFactory2.create("500", "Function '{0}' accepts at least {1} arguments", new Object[] { fn, 1 });
		List<ScalarValue> values = new ArrayList<ScalarValue>();
		for (QueryParams row : rows) {
			context.setRow(row::get);
			ScalarValue v = arg.eval(context);
			if (!v.isNull())
				values.add(v);
		}
		// COUNT(expr) counts only the non-null values.
		if (fn.equals("COUNT"))
			return (long) values.size();
		// Every other aggregate over no non-null values is NULL, for example a SUM over an empty
		// group.
		if (values.isEmpty())
			return null;
		if (fn.equals("MEDIAN"))
			return new MedianSelector(context).computeMedianTyped(values, Types.DECIMAL).getValue();
		if (fn.equals("MIN") || fn.equals("MAX")) {
			// MIN and MAX use compareWith, so numeric text compares as a number: the MAX of "9"
			// and "10" is "10". On a tie the first value is kept.
			ScalarValue best = values.get(0);
			for (ScalarValue v : values)
				if (v.compareWith(best, context) * (fn.equals("MIN") ? -1 : 1) > 0)
					best = v;
			return best.getValue();
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (ScalarValue v : values) {
			Number n = v.toNumber();
			// The sum, and the average below, need every non-null value to read as a number.
			if (n == null)
				throw new DriverException("500", "The value '" + v + "' is not a number.");
			sum = sum.add(ScalarValue.toBigDecimal(n));
		}
		if (fn.equals("SUM"))
			return sum;
		// The average is divided to 34 significant digits, its trailing zeros are stripped, and it
		// is then given at least one decimal place: 1 and 2 give 1.5, and 2 and 4 give 3.0.
		BigDecimal avg = sum.divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL128).stripTrailingZeros();
		return avg.scale() < 1 ? avg.setScale(1) : avg;
	}

	private void sort(List<QueryParams[]> out, String[] labels) throws Exception {
		if (select.orderBy().isEmpty())
			return;
		List<Object[]> keyed = new ArrayList<Object[]>();
		for (QueryParams[] pair : out) {
			context.setRow(name -> pair[0].count(name) > 0 ? pair[0].get(name) : pair[1].get(name));
			ScalarValue[] keys = new ScalarValue[select.orderBy().size()];
			for (int i = 0; i < keys.length; i++) {
				Expression e = select.orderBy().get(i).expression();
				// A constant integer from 1 to the number of select items is a position: ORDER BY
				// 2 sorts by the second select item's value. Other constants sort as plain values.
				Object position = e instanceof ConstantExpression ? e.eval(context).getValue() : null;
				keys[i] = position instanceof Long && (Long) position >= 1 && (Long) position <= labels.length
						? new LiteralValue(TableResult.valueAt(labels, pair[0], (int) (long) (Long) position - 1)) : e.eval(context);
			}
			keyed.add(new Object[] { keys, pair });
		}
		// Keys are computed once per row before sorting; List.sort is stable, so rows with equal
		// keys keep their earlier order.
		keyed.sort((a, b) -> {
			ScalarValue[] x = (ScalarValue[]) a[0], y = (ScalarValue[]) b[0];
			for (int i = 0; i < x.length; i++) {
				int c = x[i].compareWith(y[i], context);
				// DESC negates the comparison of that key only, so NULL sorts first when ascending
				// and last when descending.
				if (c != 0)
					return select.orderBy().get(i).isDescending() ? -c : c;
			}
			return 0;
		});
		out.clear();
		for (Object[] k : keyed)
			out.add((QueryParams[]) k[1]);
	}

	private static String text(Object value) {
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value == null ? null : value.toString();
	}
}
