/*
 * Turns a message template into an error: the translator gets the JVM default locale's language
 * and the template, then {n} placeholders are filled from args.
 */
package PelbeVik;

import java.util.Locale;

/**
 * Builds errors whose message a Translator turns into the JVM's language. A translator
 * translates when the scope it is given equals currentLanguage.
 */
public class ErrorBuilder {
	public static String currentLanguage = "ja";

	public static DriverException createError(Translator translator, String key, String message, Object... args) {
		return createErrorWithCause(translator, key, message, null, args);
	}

	public static DriverException createErrorWithCause(Translator translator, String key, String message, Exception cause, Object... args) {
		// Translation runs before formatting, so a translated text must keep the same {0}, {1}
		// placeholders; key is passed as the SqlException's code.
		String text = StringUtils.format(translator.translate(Locale.getDefault().getLanguage(), message), args);
		return new SqlException(key, text, cause);
	}
}
