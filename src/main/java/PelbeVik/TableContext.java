/*
 * Carries what virtual tables such as SqlExecutor's procedure listing need, in package-visible
 * fields fixed at construction. formatNow builds a new SimpleDateFormat on each call, using the
 * default time zone and locale, so no formatter instance is shared.
 */
package PelbeVik;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What a virtual table is given by the statement that reads it: its name, the logger and the
 * statement's index; it also tells the time.
 */
public class TableContext {
	final String tableName;
	final Logger logger;
	final int statementIndex;

	public TableContext(String tableName, Logger logger, int statementIndex) {
		this.tableName = tableName;
		this.logger = logger;
		this.statementIndex = statementIndex;
	}

	public String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
