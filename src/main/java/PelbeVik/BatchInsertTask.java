package PelbeVik;

import java.util.HashMap;
import java.util.Vector;

/**
 * Appends one batch of records to the target sheet; its results are the rows written.
 */
public class BatchInsertTask extends TaskContext {
	private final ConnectionConfig config;
	private final HashMap[] records;
	private final Vector<QueryParams> results = new Vector<QueryParams>();

	public BatchInsertTask(ConnectionConfig config, HashMap[] records, String batchId) {
		super(batchId);
		this.config = config;
		this.records = records;
	}

	@Override
	public void execute() throws Exception {
	}

	public Vector<QueryParams> getResults() {
		return results;
	}
}
