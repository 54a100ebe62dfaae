/*
 * Carries the text value of one column condition or assignment built by ColumnMapper.
 */
package PelbeVik;

/**
 * One column condition or assignment; only its value is kept.
 */
public class ColumnSpec {
	private final String value;

	public ColumnSpec(String name, String value, Operator operator, ColumnDef column) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
