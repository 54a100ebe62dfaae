/*
 * Holds a procedure input's name and type string.
 */
package PelbeVik;

/**
 * One input of a procedure, with its xs:type (string when none is given).
 */
final class ProcParam {
	final String name;
	final String type;

	ProcParam(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
