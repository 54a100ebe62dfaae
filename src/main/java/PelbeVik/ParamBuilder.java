/*
 * Builds a comma-separated list of procedure input declarations. start clears the text, addAll
 * appends, and build returns it.
 */
package PelbeVik;

/**
 * Builds a param_list such as "IN SpreadsheetId VARCHAR, IN Hidden BOOLEAN".
 */
final class ParamBuilder {
	private final StringBuilder sb = new StringBuilder();

	void start(String procedureName) {
		sb.setLength(0);
	}

	void addAll(ProcParam[] params) {
		for (ProcParam p : params) {
			// The separator depends on existing text, so repeated addAll calls keep extending one
			// list.
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append("IN ").append(p.name).append(' ');
			// For example, (a, string) and (b, int) give "IN a VARCHAR, IN b INT".
			sb.append("string".equalsIgnoreCase(p.type) ? "VARCHAR" : p.type.toUpperCase());
		}
	}

	String build() {
		return sb.toString();
	}
}
