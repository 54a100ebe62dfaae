/*
 * Adds per-connection state on top of the case-insensitive property table: a logger built on first
 * use from the Logfile and Verbosity properties, one kept SheetsFactory, and a Criteria table of
 * row selectors. getLogger and getSheets are synchronized, so concurrent callers share one
 * instance of each.
 */
package PelbeVik;

import java.util.Hashtable;

/**
 * The connection state as the engine reads it: properties, logger and search criteria.
 */
public abstract class Connection extends ConnectionOptions {
	private Logger logger;
	private final Criteria criteria = new Criteria();
	private SheetsFactory sheets;

	public String get(String name) {
		return getProperty(name);
	}

	public String getCatalog() {
		return "GoogleSheets";
	}

	public String getSchema() {
		return "GoogleSheets";
	}

	/** A logger writing to the Logfile property's file; null without Logfile. */
	public synchronized Logger getLogger() {
		if (logger == null && !StringUtils.isNullOrEmpty(getProperty("Logfile"))) {
			// 3 is the fallback handed to StringUtils.toInt for Verbosity.
			logger = new Logger(getProperty("Logfile"), StringUtils.toInt(getProperty("Verbosity"), 3));
		}
		return logger;
	}

	/** The table list, from which find(name) gives a table's SheetMeta: the kept one when cached, else a new one that is kept. */
	public synchronized SheetsFactory getSheets(String catalog, String schema, String table, boolean cached) throws DriverException {
		// Passing cached as false always replaces the kept factory, so later cached calls get the
		// new one; catalog, schema and table are not read here.
		if (!cached || sheets == null) {
			sheets = new SheetsFactory(this);
		}
		return sheets;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	/** Rows that select a table's rows, by table name (case-insensitive). */
	public static class Criteria {
		private final Hashtable<String, QueryParams[]> rows = new Hashtable<String, QueryParams[]>();

		/**
		 * Unlike get, this accepts a null name and returns false for it.
		 */
		public boolean contains(String tableName) {
			return tableName != null && rows.containsKey(tableName.toLowerCase());
		}

		public QueryParams[] get(String tableName) {
			// A null name throws NullPointerException here; keys are matched in lower case.
			return rows.get(tableName.toLowerCase());
		}
	}
}
