/*
 * A recursive-descent parser. tokenize turns the text into typed tokens ending in one end token,
 * and the grammar methods consume them through a shared index. Precedence rises from OR to AND,
 * then NOT with at most one comparison, then primary. While parsing, the plain column names a
 * statement mentions are gathered into a list that its FROM table keeps. A counter of '?' markers
 * is shared by expressions and LIMIT/OFFSET, so parse can check at the end that enough values were
 * supplied.
 */
package PelbeVik;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Parses SELECT (select list, one FROM table, WHERE, GROUP BY, HAVING, ORDER BY, LIMIT/OFFSET),
 * INSERT ... VALUES/SELECT, UPDATE ... SET ... WHERE and DELETE FROM ... WHERE into the engine's
 * nodes. Names may be quoted with [], "" or `` and qualified by a schema. '?' parameters are
 * numbered in order; one in LIMIT or OFFSET takes its value from the parameters given to parse.
 */
public class SqlParser {
	/**
	 * Each keyword is wrapped in commas so contains matches whole words only: ",SET," is found,
	 * but "ET" is not.
	 */
	private static final String KEYWORDS = ",SELECT,FROM,WHERE,GROUP,BY,HAVING,ORDER,ASC,DESC,LIMIT,OFFSET,AS,AND,OR,NOT,"
			+ "NULL,INSERT,INTO,VALUES,UPDATE,SET,DELETE,JOIN,ON,INNER,LEFT,RIGHT,OUTER,CROSS,UNION,DISTINCT,";

	/**
	 * kind is 'i' for a bare word, 'n' number, 's' string literal, 'q' quoted name, 'p' symbol and
	 * 'e' end; pos is the 0-based offset, shown plus one in errors.
	 */
	private record Token(char kind, String text, int pos) {
	}

	private final ArrayList<Token> tokens = new ArrayList<Token>();
	private final Object[] values;
	private int index;
	/**
	 * The number of '?' read so far; expression parameters and LIMIT/OFFSET share it, so numbering
	 * follows the order in the text.
	 */
	private int parameters;
	/**
	 * While true, column references are added to used; select() clears it for HAVING, ORDER BY and
	 * LIMIT.
	 */
	private boolean collect = true;
	/**
	 * TableRef keeps this same list object, so columns parsed after FROM (WHERE, GROUP BY,
	 * UPDATE's SET) still reach the table.
	 */
	private NodeList<Expression> used = new NodeList<Expression>();

	private SqlParser(String sql, Object[] values) throws DriverException {
		this.values = values;
		tokenize(sql);
	}

	/** Parses one statement; values (may be null) supply '?' in LIMIT and OFFSET. */
	public static SqlStatement parse(String sql, Object[] values) throws DriverException {
		SqlParser p = new SqlParser(sql, values);
		SqlStatement s = p.statement();
		// One trailing ';' is allowed; any token left after it fails, so "SELECT 1; SELECT 2"
		// errors at the second SELECT.
		p.acceptSym(";");
		if (p.peek().kind != 'e')
			throw p.error();
		// Checked only when values are given: two '?' with one value fails naming parameter 2.
		if (values != null && p.parameters > values.length)
			throw ErrorFactory2.create("400", "No value was given for parameter {0}.", new Object[] { values.length + 1 });
		return s;
	}

	private void tokenize(String sql) throws DriverException {
		int i = 0, n = sql.length();
		while (true) {
			while (i < n && Character.isWhitespace(sql.charAt(i)))
				i++;
			if (i >= n)
				break;
			char c = sql.charAt(i);
			int start = i++;
			// A word starts with a letter or '_' and may go on with letters, digits and any of
			// _$#:@.
			if (Character.isLetter(c) || c == '_') {
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#:@".indexOf(sql.charAt(i)) >= 0))
					i++;
				tokens.add(new Token('i', sql.substring(start, i), start));
			} else if (Character.isDigit(c) || (c == '.' && i < n && Character.isDigit(sql.charAt(i)))) {
				while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
					i++;
				tokens.add(new Token('n', sql.substring(start, i), start));
			} else if ("'[\"`".indexOf(c) >= 0) {
				char close = c == '[' ? ']' : c;
				StringBuilder sb = new StringBuilder();
				while (true) {
					if (i >= n)
						throw ErrorFactory2.create("400", "Malformed SQL statement: unterminated {0} at position {1}.",
								new Object[] { c == '\'' ? "string" : "name", start + 1 });
					char d = sql.charAt(i++);
					// A doubled closing character stands for one, so 'it''s' reads as it's and
					// [a]]b] as a]b.
					if (d == close && (i >= n || sql.charAt(i) != close))
						break;
					if (d == close)
						i++;
					sb.append(d);
				}
				tokens.add(new Token(c == '\'' ? 's' : 'q', sb.toString(), start));
			} else if (i < n && ("<=,>=,<>,!=".contains(sql.substring(start, i + 1)))) {
				tokens.add(new Token('p', sql.substring(start, ++i), start));
			} else if ("=<>(),.*?;-".indexOf(c) >= 0) {
				tokens.add(new Token('p', String.valueOf(c), start));
			} else {
				throw ErrorFactory2.create("400", "Malformed SQL statement: unexpected character [{0}] at position {1}.",
						new Object[] { c, start + 1 });
			}
		}
		// The end token sits at the text's length, so an error at the end reports length plus one.
		tokens.add(new Token('e', "", n));
	}

	private Token peek() {
		return tokens.get(index);
	}

	private Token next() {
		// next never moves past the end token, so peek and next stay in range however often the
		// end is reached.
		Token t = tokens.get(index);
		if (t.kind != 'e')
			index++;
		return t;
	}

	private DriverException error() {
		Token t = peek();
		return ErrorFactory2.create("400", "Malformed SQL statement: unexpected {0} at position {1}.",
				new Object[] { t.kind == 'e' ? "end of statement" : "token [" + t.text + "]", t.pos + 1 });
	}

	private boolean isKeyword(Token t) {
		return t.kind == 'i' && KEYWORDS.contains("," + t.text.toUpperCase() + ",");
	}

	private boolean accept(String keyword) {
		// Only bare words match, so a quoted "SELECT" is never taken as the keyword.
		if (peek().kind != 'i' || !peek().text.equalsIgnoreCase(keyword))
			return false;
		index++;
		return true;
	}

	private void expect(String keyword) throws DriverException {
		if (!accept(keyword))
			throw error();
	}

	private boolean isSym(String symbol) {
		return peek().kind == 'p' && peek().text.equals(symbol);
	}

	private boolean acceptSym(String symbol) {
		if (!isSym(symbol))
			return false;
		index++;
		return true;
	}

	private void expectSym(String symbol) throws DriverException {
		if (!acceptSym(symbol))
			throw error();
	}

	private String name() throws DriverException {
		Token t = peek();
		// A keyword can serve as a name only when quoted.
		if (t.kind == 'q' || (t.kind == 'i' && !isKeyword(t)))
			return next().text;
		throw error();
	}

	/** An alias after AS, or a bare name that is not a keyword; else null. */
	private String alias() throws DriverException {
		if (accept("AS"))
			return name();
		Token t = peek();
		// A bare alias must not be a keyword, so in SELECT a FROM t the FROM is not taken as a's
		// alias, while SELECT a b gives alias b.
		return t.kind == 'q' || (t.kind == 'i' && !isKeyword(t)) ? next().text : null;
	}

	private ColumnAlias column(TableRef table, String name) {
		ColumnAlias c = table == null ? new ColumnAlias(name, null) : new ColumnAlias(table, name);
		boolean known = false;
		for (Expression e : used)
			known |= e.getName().equalsIgnoreCase(name);
		if (collect && !known && !name.equals("*"))
			used.add(c);
		return c;
	}

	private TableRef table() throws DriverException {
		String schema = null, name = name();
		// Every part but the last joins into the schema: a.b.c gives schema "a.b" and name "c".
		while (acceptSym(".")) {
			schema = schema == null ? name : schema + "." + name;
			name = name();
		}
		return new TableRef(null, name, alias(), name, null, null, schema, used);
	}

	private SqlStatement statement() throws DriverException {
		if (accept("SELECT")) {
			SelectStatement q = select();
			// The query's table and WHERE are copied onto the statement, so getTable and getWhere
			// also work for SELECT.
			return new SqlStatement(StatementType.SELECT, q.from(), null, q.getWhere(), q, null);
		}
		NodeList<Expression> columns = new NodeList<Expression>();
		NodeList<NodeList<Expression>> rows = new NodeList<NodeList<Expression>>();
		if (accept("INSERT")) {
			expect("INTO");
			TableRef table = table();
			if (acceptSym("(")) {
				do
					columns.add(column(null, name()));
				while (acceptSym(","));
				expectSym(")");
			}
			if (accept("SELECT"))
				return new SqlStatement(StatementType.INSERT, table, columns, null, select(), null);
			expect("VALUES");
			do {
				expectSym("(");
				NodeList<Expression> row = new NodeList<Expression>();
				do
					row.add(or());
				while (acceptSym(","));
				expectSym(")");
				rows.add(row);
			} while (acceptSym(","));
			return new SqlStatement(StatementType.INSERT, table, columns, null, null, rows);
		}
		if (accept("UPDATE")) {
			TableRef table = table();
			expect("SET");
			NodeList<Expression> row = new NodeList<Expression>();
			do {
				columns.add(column(null, name()));
				expectSym("=");
				row.add(or());
			} while (acceptSym(","));
			// UPDATE's SET values form a single row whose i-th value belongs to the i-th column in
			// columns.
			rows.add(row);
			return new SqlStatement(StatementType.UPDATE, table, columns, where(), null, rows);
		}
		if (accept("DELETE")) {
			expect("FROM");
			TableRef table = table();
			return new SqlStatement(StatementType.DELETE, table, null, where(), null, null);
		}
		throw error();
	}

	private WhereClause where() throws DriverException {
		return accept("WHERE") ? new WhereClause(or()) : null;
	}

	private SelectStatement select() throws DriverException {
		// Each SELECT starts a fresh list, so the query of INSERT ... SELECT gives its own FROM
		// table its own columns.
		used = new NodeList<Expression>();
		NodeList<Expression> items = new NodeList<Expression>();
		do {
			if (acceptSym("*")) {
				items.add(new ColumnAlias("*", null));
			} else {
				Expression e = or();
				e.setAlias(alias());
				items.add(e);
			}
		} while (acceptSym(","));
		SelectStatement q = new SelectStatement(accept("FROM") ? table() : null);
		q.setWhere(where());
		NodeList<Expression> groups = new NodeList<Expression>();
		if (accept("GROUP")) {
			expect("BY");
			do
				groups.add(or());
			while (acceptSym(","));
		}
		q.setSelect(items, groups);
		collect = false;
		if (accept("HAVING"))
			q.setHavingClause(new WhereClause(or()));
		if (accept("ORDER")) {
			expect("BY");
			NodeList<OrderItem> order = new NodeList<OrderItem>();
			do {
				Expression e = or();
				boolean desc = accept("DESC");
				if (!desc)
					accept("ASC");
				order.add(new OrderItem(e, desc));
			} while (acceptSym(","));
			q.setOrderBy(order);
		}
		if (accept("LIMIT")) {
			int limit = count();
			// OFFSET is only read after LIMIT, and setPaging takes the offset first: LIMIT 10
			// OFFSET 20 gives (20, 10); OFFSET alone is left as an unexpected token.
			q.setPaging(accept("OFFSET") ? count() : 0, limit);
		}
		collect = true;
		return q;
	}

	/** A LIMIT or OFFSET count: a number or a bound '?'. */
	private int count() throws DriverException {
		// The '?' takes its number from the shared counter and is resolved at once, so in WHERE a
		// = ? LIMIT ? the limit comes from values[1].
		if (acceptSym("?")) {
			int i = parameters++;
			if (values == null || i >= values.length || values[i] == null)
				throw ErrorFactory2.create("400", "No value was given for parameter {0}.", new Object[] { i + 1 });
			return count(values[i].toString().trim());
		}
		// Only a whole-number token is accepted here; 1.5 and -1 are rejected as unexpected
		// tokens.
		if (peek().kind != 'n' || peek().text.contains("."))
			throw error();
		return count(next().text);
	}

	private static int count(String text) throws DriverException {
		try {
			int n = Integer.parseInt(text);
			// A parameter's text such as "-1" parses but fails this test; overflowing and
			// non-numeric text fall through to the same error.
			if (n >= 0)
				return n;
		} catch (NumberFormatException e) {
		}
		throw ErrorFactory2.create("400", "The LIMIT or OFFSET value [{0}] is not a whole number of 0 or more.", new Object[] { text });
	}

	private Expression or() throws DriverException {
		Expression e = and();
		// The loop makes chains left-associative: a OR b OR c builds (a OR b) OR c.
		while (accept("OR"))
			e = new BaseExpression(Operator.OR, e, and());
		return e;
	}

	private Expression and() throws DriverException {
		Expression e = not();
		while (accept("AND"))
			e = new BaseExpression(Operator.AND, e, not());
		return e;
	}

	private Expression not() throws DriverException {
		if (accept("NOT"))
			return new BaseExpression(Operator.NOT, not(), null);
		Expression e = primary();
		String[] symbols = { "=", "<>", "!=", "<", "<=", ">", ">=" };
		Operator[] ops = { Operator.EQUAL, Operator.NOT_EQUAL, Operator.NOT_EQUAL, Operator.LESS, Operator.LESS_EQUAL,
				Operator.GREATER, Operator.GREATER_EQUAL };
		for (int i = 0; i < symbols.length; i++)
			if (acceptSym(symbols[i]))
				return new BaseExpression(ops[i], e, primary());
		return e;
	}

	private Expression primary() throws DriverException {
		Token t = peek();
		if (acceptSym("(")) {
			Expression e = or();
			expectSym(")");
			return e;
		}
		if (acceptSym("?"))
			return ConstantExpression.parameter(parameters++);
		if (t.kind == 's')
			return new ConstantExpression(next().text);
		boolean minus = acceptSym("-");
		if (peek().kind == 'n') {
			String text = (minus ? "-" : "") + next().text;
			try {
				BigDecimal d = new BigDecimal(text);
				// A value with a decimal point or beyond long range stays BigDecimal, and any
				// other becomes Long: 42 gives 42L, -3.0 and 9223372036854775808 stay BigDecimal.
				return new ConstantExpression(text.contains(".") || d.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0 ? d : (Object) d.longValue());
			} catch (NumberFormatException ex) {
				// Stepping back makes error() point at the number token that failed to parse.
				index--;
				throw error();
			}
		}
		// NULL is the only keyword that may start an operand.
		if (minus || (t.kind == 'i' && isKeyword(t) && !t.text.equalsIgnoreCase("NULL")))
			throw error();
		if (accept("NULL"))
			return new ConstantExpression(null);
		String name = name();
		if (acceptSym("(")) {
			NodeList<Expression> args = new NodeList<Expression>();
			if (acceptSym("*"))
				args.add(new ColumnAlias("*", null));
			else if (!isSym(")"))
				do
					args.add(or());
				while (acceptSym(","));
			expectSym(")");
			FunctionExpression f = new FunctionExpression(name, args);
			// Calls are accepted only when FunctionExpression reports an aggregate; f(*), f() and
			// f(a, b) all parse first.
			if (!f.isAggregate())
				throw ErrorFactory2.create("400", "Function '{0}' is not supported.", new Object[] { name });
			return f;
		}
		if (acceptSym("."))
			return column(new TableRef(name), acceptSym("*") ? "*" : name());
		return column(null, name);
	}
}
