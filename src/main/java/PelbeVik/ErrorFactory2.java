/*
 * Builds SqlExceptions from a code and a {n} template, and translates messages through
 * JapaneseMessages by the JVM default language.
 */
package PelbeVik;

import java.util.Locale;

/**
 * Makes the driver's errors: {0}, {1}, ... in the message are replaced by the arguments.
 */
public class ErrorFactory2 {
	public static SqlException create(String code, String message, Object[] args) {
		// The message is formatted but not translated; callers pass it through localize first when
		// they need that.
		return new SqlException(code, StringUtils.format(message, args));
	}

	/** The message in the JVM's language where a translation exists, else unchanged. */
	public static String localize(String message) {
		return JapaneseMessages.INSTANCE.translate(Locale.getDefault().getLanguage(), message);
	}
}
