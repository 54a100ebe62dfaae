/*
 * Appends tab-separated, timestamped lines to a log file. Each call to log opens the file in
 * append mode, writes one line and closes it.
 */
package PelbeVik;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends log lines to a file. Messages above the verbosity level are left out.
 */
public class Logger {
	private final String path;
	private final int verbosity;

	public Logger(String path, int verbosity) {
		this.path = path;
		this.verbosity = verbosity;
	}

	public void log(int level, String title, String text) {
		// Lower numbers are more important; a message is written only when its level is at most
		// the verbosity.
		if (level > verbosity) return;
		String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + level + "\t[" + title + "]\t" + text + System.lineSeparator();
		// The lock is on the class, so lines from every Logger instance, even those sharing a
		// path, never interleave.
		synchronized (Logger.class) {
			try (Writer w = new OutputStreamWriter(new FileOutputStream(path, true), StandardCharsets.UTF_8)) {
				w.write(line);
			} catch (IOException e) {
				// logging never breaks the operation
			}
		}
	}

	public void log(int level, int statementIndex, String text) {
		log(level, "Statement " + statementIndex, text);
	}
}
