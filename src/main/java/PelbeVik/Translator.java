/*
 * Translation hook that maps a message into a scope's language, falling back to the message
 * unchanged.
 */
package PelbeVik;

public interface Translator {
	/** Returns message in the language named by scope, or message itself when there is none. */
	String translate(String scope, String message);
}
