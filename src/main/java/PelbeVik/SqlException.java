/*
 * Signals a driver error in SQL work, carrying a code and a message, optionally with the exception
 * that caused it.
 */
package PelbeVik;

public class SqlException extends DriverException {
	public SqlException(String code, String message) {
		super(code, message);
	}

	public SqlException(String code, String message, Throwable cause) {
		super(code, message, cause);
	}
}
