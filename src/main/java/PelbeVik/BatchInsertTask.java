/*
 * Writes one batch of records to a sheet and turns the outcome into result rows for the task's
 * handler. awaitTurn serialises the append on the statement object's monitor, using the shared
 * turns counter, while the request and column mapping are built beforehand without waiting.
 * Success rows carry each record's sheet row number under the key column and its values under the
 * bound column names. The turn is handed on in finally on every path.
 */
package PelbeVik;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Appends one batch of records to the target sheet (values:append); its results are the rows
 * written, with their Ids (sheet row numbers); batches append in the order of their ids, so the Ids
 * follow the records. A failure gives one status row per record instead,
 * so the handler always gets a result for the batch.
 */
public class BatchInsertTask extends TaskContext {
	private final ConnectionConfig config;
	private final HashMap[] records;
	/**
	 * Filled only at the end of execute, from the writer's records; read by getResults.
	 */
	private final Vector<QueryParams> results = new Vector<QueryParams>();
	/** The next batch id to append, per statement: batches are prepared in parallel but appended in order. */
	private static final Map<Object, Integer> turns = Collections.synchronizedMap(new WeakHashMap<Object, Integer>());

	public BatchInsertTask(ConnectionConfig config, HashMap[] records, String batchId) {
		super(batchId);
		this.config = config;
		this.records = records;
	}

	@Override
	public void execute() throws Exception {
		// config must hold the connection under "connection" and the statement under "query", or
		// the casts fail.
		Connection connection = (Connection) config.get("connection");
		SqlStatement query = (SqlStatement) config.get("query");
		String keyName = RangeUtils.getKeyColumn(connection);
		RecordWriter writer = new RecordWriter();
		try {
			SheetWriteRequest request = new SheetWriteRequest();
			request.initialize(config);
			// The batch's columns mapped to the table's: a bound column gives its own name's case.
			BatchColumns columns = new BatchColumns(new ColumnCursor(null), query,
					new TableMeta(request.columns), connection);
			// Takes the statement's first n column names, n being the count BatchColumns found, so
			// the column list must have at least that many entries.
			String[] names = new String[columns.lowerColumnNames.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = query.getColumnList().get(i).getName();
			}
			// Waits only after the request and columns are ready, so just the append is
			// serialised.
			awaitTurn(query, false);
			// firstRow is the sheet row of the first record; e.g. 10 with three records gives Ids
			// 10, 11 and 12.
			int firstRow = request.append(names, records);
			for (int r = 0; r < records.length; r++) {
				QueryParams row = RowFactory.create();
				row.set(keyName, String.valueOf(firstRow + r));
				for (int i = 0; i < names.length; i++) {
					// Values are read by the statement's column names and cast to String, so
					// records must hold strings under those keys.
					row.set(columns.columnBindings[i] == null ? names[i] : columns.columnBindings[i].getName(), (String) records[r].get(names[i]));
				}
				writer.write(row);
			}
		} catch (Throwable e) {
			// Catches Throwable, including an interruption while waiting, so the batch still
			// yields one row per record.
			for (int r = 0; r < records.length; r++) {
				QueryParams row = RowFactory.create();
				// Ids are renumbered from the first batch's first row, so a failed row still gets one.
				row.set(keyName, "0");
				row.set("message", StringUtils.getMessage(e));
				row.set("ErrorStatusCode", e instanceof DriverException ? ((DriverException) e).getStatusCode() : "500");
				writer.write(row);
			}
		} finally {
			// Runs on both paths: a batch that failed before its turn still waits for the earlier
			// batches here, then hands the turn on.
			awaitTurn(query, true);
		}
		results.addAll(writer.getRecords());
	}

	/** Waits until the batches before this one have appended (or failed); with next, lets the following one go. */
	private void awaitTurn(Object query, boolean next) throws InterruptedException {
		int id = Integer.parseInt(getKey());
		synchronized (query) {
			// Loops because notifyAll wakes every waiting batch of the statement and only the next
			// id may go on.
			while (turns.getOrDefault(query, 0) < id) {
				try {
					query.wait();
				} catch (InterruptedException e) {
					// The turn is always passed on, so the batches after this one never wait for ever.
					if (!next) {
						// Only the waiting call (next false) gives up on interruption, reaching
						// the catch in execute; the passing call keeps waiting.
						throw e;
					}
				}
			}
			if (next) {
				turns.put(query, id + 1);
				query.notifyAll();
			}
		}
	}

	public Vector<QueryParams> getResults() {
		return results;
	}
}
