/*
 * Keeps a synchronized in-memory byte log. begin clears it, log appends a slice, and toString
 * decodes the whole buffer as UTF-8.
 */
package PelbeVik;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the bytes logged through it; toString gives them as UTF-8 text.
 */
public class TrafficLogger {
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	/** Starts a new sequence: what was collected before is dropped. */
	public synchronized void begin(String streamName, String command) {
		data.reset();
	}

	/**
	 * Appends len bytes starting at off. The stream name is not recorded, so every stream's bytes
	 * mix in one buffer.
	 */
	public synchronized void log(String streamName, byte[] bytes, int off, int len) {
		data.write(bytes, off, len);
	}

	@Override
	public synchronized String toString() {
		return new String(data.toByteArray(), StandardCharsets.UTF_8);
	}
}
