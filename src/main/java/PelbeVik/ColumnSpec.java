package PelbeVik;

/**
 * One column condition or assignment: name, value, operator and the column it refers to.
 */
public class ColumnSpec {
	private final String name;
	private final String value;
	private final Operator operator;
	private final ColumnDef column;

	public ColumnSpec(String name, String value, Operator operator, ColumnDef column) {
		this.name = name;
		this.value = value;
		this.operator = operator;
		this.column = column;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
