/*
 * Stores named values in insertion order, each name holding a list of values. key strips one
 * trailing '#' and, unless turned off, lower-cases. Plain set replaces the list, while set with
 * '#' appends to it. names keeps the first spelling given for each key. After bind, get first
 * tries the column index map against getValues, which holds one first value per name.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A row or attribute bag: names keep their insertion order and are case-insensitive (unless
 * turned off). Setting a name that ends in '#' adds one more value under the name without it;
 * count and getAt read them back. A row bound to a column-name -> index map (bind) also answers
 * get(column) with the value at that index of getValues().
 */
public class QueryParams {
	private final LinkedHashMap<String, String> names = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, ArrayList<String>> values = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Existing keys keep the form they were stored in, so change this before adding values.
	 */
	private boolean caseInsensitive = true;
	private boolean flag;
	/**
	 * This is null until bind is called; reset clears it again.
	 */
	private HashMap columnIndexes;

	private String key(String name) {
		if (name.endsWith("#")) name = name.substring(0, name.length() - 1);
		return caseInsensitive ? name.toLowerCase() : name;
	}

	public String get(String name) {
		if (columnIndexes != null) {
			Object index = columnIndexes.get(name);
			// The exact name is tried before its lower-cased form.
			if (index == null) index = columnIndexes.get(name.toLowerCase());
			if (index instanceof Integer) {
				List<String> list = getValues();
				int i = (Integer) index;
				// An index past the last name gives null instead of failing.
				return i < list.size() ? list.get(i) : null;
			}
		}
		ArrayList<String> list = values.get(key(name));
		// With no index for the name, or a non-Integer one, the plain lookup is used.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** Replaces the value of name; a name ending in '#' adds one more value instead. */
	public void set(String name, String value) {
		String k = key(name);
		ArrayList<String> list = values.get(k);
		if (list == null) {
			list = new ArrayList<String>();
			values.put(k, list);
			names.put(k, name.endsWith("#") ? name.substring(0, name.length() - 1) : name);
		} else if (!name.endsWith("#")) {
			// For example, set("Tag#", "a") and set("Tag#", "b") leave two values; a later
			// set("Tag", "c") leaves only "c".
			list.clear();
		}
		list.add(value);
	}

	public void put(String name, String value) {
		set(name, value);
	}

	public void remove(String name) {
		names.remove(key(name));
		values.remove(key(name));
	}

	public int count(String name) {
		ArrayList<String> list = values.get(key(name));
		return list == null ? 0 : list.size();
	}

	public String getAt(String name, int index) {
		// The name must already exist and index must be below count(name), or the list calls fail.
		return values.get(key(name)).get(index);
	}

	public String[] names() {
		return names.values().toArray(new String[0]);
	}

	/** The first value of every name, in order. */
	public List<String> getValues() {
		ArrayList<String> list = new ArrayList<String>();
		for (ArrayList<String> v : values.values()) list.add(v.isEmpty() ? null : v.get(0));
		return list;
	}

	/** Sets the row's flag; StatementResult sets it on each status row. */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** Empties the bag, then copies from's values when from is given. */
	public void reset(QueryParams from) {
		names.clear();
		values.clear();
		columnIndexes = null;
		if (from != null) StringUtils.copyValues(from, this, false);
	}

	public void bind(HashMap columnIndexes) {
		this.columnIndexes = columnIndexes;
	}

	public void setCaseInsensitive(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}
}
