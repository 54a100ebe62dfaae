/*
 * An SQLException that also carries a string status code; the SQLState passed up is null.
 */
package PelbeVik;

import java.sql.SQLException;

/**
 * The driver's error: a status code (HTTP-like, e.g. "400", "401", "500") and a message.
 */
public class DriverException extends SQLException {
	private final String statusCode;

	public DriverException(String code, String message) {
		this(code, message, null);
	}

	public DriverException(String code, String message, Throwable cause) {
		super(message, null, cause);
		// The code is stored as given; nothing checks it.
		this.statusCode = code;
	}

	public String getStatusCode() {
		return statusCode;
	}
}
