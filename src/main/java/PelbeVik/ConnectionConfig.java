/*
 * Keeps named values for one operation in insertion order, each name holding a list. put replaces
 * a name's contents unless the name ends in '#', which appends instead, so count and getAt can
 * read repeated values. Names match case-insensitively with any trailing '#' ignored. A request
 * stores its outcome with setResult and the caller reads it with getResult; query turns a
 * RecordSource's records into QueryParams rows.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bag of one operation: named objects (case-insensitive names; a name ending in '#' adds one
 * more value), plus the operation's result. The connection state is under "connection".
 */
public class ConnectionConfig {
	private final LinkedHashMap<String, ArrayList<Object>> values = new LinkedHashMap<String, ArrayList<Object>>();
	private Object result;

	private static String key(String name) {
		// Only one trailing '#' is removed, so "Row#" and "row" share one list.
		if (name.endsWith("#")) name = name.substring(0, name.length() - 1);
		return name.toLowerCase();
	}

	/**
	 * The unchecked cast means a wrong T fails with ClassCastException at the caller, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		return (T) getObject(name);
	}

	/** The first value of name; "logger" falls back to the connection's logger. */
	public Object getObject(String name) {
		ArrayList<Object> list = values.get(key(name));
		// The fallback applies only when logger has no value; e.g. a Connection stored under
		// "connection" and no "logger" gives that connection's getLogger(), which is null without
		// Logfile.
		if ((list == null || list.isEmpty()) && key(name).equals("logger") && getObject("connection") instanceof Connection) {
			return ((Connection) getObject("connection")).getLogger();
		}
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public String getString(String name) {
		Object o = getObject(name);
		return o == null ? null : o.toString();
	}

	public void put(String name, Object value) {
		ArrayList<Object> list = values.get(key(name));
		if (list == null) {
			list = new ArrayList<Object>();
			values.put(key(name), list);
		} else if (!name.endsWith("#")) {
			list.clear();
		}
		list.add(value);
	}

	public int count(String name) {
		ArrayList<Object> list = values.get(key(name));
		return list == null ? 0 : list.size();
	}

	public int countOf(String name) {
		return count(name);
	}

	@SuppressWarnings("unchecked")
	public <T> T getAt(String name, int index) {
		// A name never put throws NullPointerException, and an index at or past count(name) throws
		// IndexOutOfBoundsException.
		return (T) values.get(key(name)).get(index);
	}

	public ConnectionConfig options() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T getResult() {
		return (T) result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/** One row per record of source: template's values, then the record's. */
	public Iterable<QueryParams> query(RecordSource source, QueryParams template) throws DriverException {
		ArrayList<QueryParams> rows = new ArrayList<QueryParams>();
		for (HashMap record : source.getRecords()) {
			QueryParams row = new QueryParams();
			// The template is applied first and the record's entries are set afterwards, with keys
			// through String.valueOf and null values kept as null rather than "null".
			row.reset(template);
			for (Object e : record.entrySet()) {
				Map.Entry entry = (Map.Entry) e;
				row.set(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
			}
			rows.add(row);
		}
		return rows;
	}
}
