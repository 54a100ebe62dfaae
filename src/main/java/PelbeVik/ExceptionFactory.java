/*
 * Forwards to ErrorFactory2.create, which gets the varargs as its array.
 */
package PelbeVik;

public class ExceptionFactory {
	/** kind names the error and becomes its status code; {0}, {1}, ... take the arguments. */
	public static DriverException create(String kind, String message, Object... args) {
		return ErrorFactory2.create(kind, message, args);
	}
}
