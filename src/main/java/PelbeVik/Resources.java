/*
 * Loads the message bundle once, at class initialization, for the default locale.
 */
package PelbeVik;

import java.util.ResourceBundle;

public class Resources {
	/** Log titles (Request, Response) from PelbeVik/messages.properties. */
	public static final ResourceBundle messages = ResourceBundle.getBundle("PelbeVik.messages");
}
