/*
 * SqlException subtype for authentication failures, carrying the same code and message.
 */
package PelbeVik;

public class AuthException extends SqlException {
	public AuthException(String code, String message) {
		super(code, message);
	}
}
