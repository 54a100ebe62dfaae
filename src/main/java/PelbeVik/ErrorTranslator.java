/*
 * Turns any exception into a DriverException so callers can always read a status code.
 */
package PelbeVik;

public class ErrorTranslator {
	/** A DriverException stays as it is; any other exception becomes one with code "500". */
	public static DriverException translate(Exception e) {
		if (e instanceof DriverException) {
			return (DriverException) e;
		}
		// The original exception is kept as the cause.
		return new DriverException("500", StringUtils.describe(e), e);
	}
}
