/*
 * Holds one column's name, type code and size, its position once a ColumnSet adds it, and text
 * attributes under normalised keys.
 */
package PelbeVik;

import java.util.Hashtable;
import java.util.Map;

/**
 * A column: name, java.sql.Types code (12 = VARCHAR), size, its index in its ColumnSet and
 * attributes. Attribute names are case-insensitive, and one given without a prefix is stored
 * under "other:" + name, so put("ordinal") is read back as getAttribute("other:ordinal").
 */
public class ColumnDef {
	private final String name;
	private final int type;
	private final int size;
	/**
	 * -1 until ColumnSet.add sets it.
	 */
	private int index = -1;
	/**
	 * Hashtable refuses null keys and values, so setAttribute with a null value throws
	 * NullPointerException.
	 */
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();

	public ColumnDef(String name, int type, int size) {
		this.name = name;
		this.type = type;
		this.size = size;
	}

	/** A copy of column with attrs added. */
	public ColumnDef(ColumnDef column, Hashtable<String, String> attrs) {
		this(column.name, column.type, column.size);
		index = column.index;
		// Attributes are copied first, so a key in attrs overrides the copied one.
		attributes.putAll(column.attributes);
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			setAttribute(e.getKey(), e.getValue());
		}
	}

	private static String key(String name) {
		// Lower-cases first, so "Other:Ordinal" and "ORDINAL" reach the same key; a name with a
		// colon keeps its own prefix.
		name = name.toLowerCase();
		return name.indexOf(':') < 0 ? "other:" + name : name;
	}

	public String getAttribute(String name) {
		return attributes.get(key(name));
	}

	public void setAttribute(String name, String value) {
		attributes.put(key(name), value);
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
