/*
 * Turns any throwable into a DriverException with status "500", taking the message from
 * StringUtils.describe.
 */
package PelbeVik;

/**
 * Carries any other exception as a DriverException with status code "500".
 */
public class WrappedException extends DriverException {
	public WrappedException(Throwable cause) {
		super("500", StringUtils.describe(cause), cause);
	}
}
