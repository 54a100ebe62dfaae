/*
 * Holds a procedure's name and comment. Its script text is kept in a package-visible field.
 */
package PelbeVik;

/**
 * One procedure: an .RSB script's title and description.
 */
final class ProcedureInfo {
	private final String name;
	private final String comment;
	final String script;

	ProcedureInfo(String name, String comment, String script) {
		this.name = name;
		this.comment = comment;
		this.script = script;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}
}
