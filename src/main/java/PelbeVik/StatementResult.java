/*
 * Runs a batch of input records through a sheet metadata fetch and collects result rows in one
 * shared list. execute reports a failure by adding one failure status row per input record.
 * fetchRows adds whatever rows the configured query yields for those records.
 */
package PelbeVik;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class StatementResult implements RowSource,RowListener {
	private Vector<QueryParams> rows = new Vector<QueryParams>();
	private HashMap[] records;
	private String sqlName;
	private ConnectionConfig context;

	StatementResult(ConnectionConfig context,HashMap[] records,String sqlName) {
		this.records=records;
		this.context=context;
		this.sqlName=sqlName;
	}	
	public Vector<QueryParams> getRows() {
		return this.rows;
	}
	/**
	 * Counts input records, not collected rows, so it also sets how many failure rows execute
	 * adds.
	 */
	public int getRowCount() {
		return this.records.length;
	}

	@Override
	public String getName() {
		return this.sqlName;
	}
	@Override
	public void execute(ExecutionState state) throws Exception {
		Connection connection=(Connection)this.context.get("connection");
		DriverException err=null;
		try {
			SheetMetadataFetcher fetcher=new SheetMetadataFetcher(connection,this);
			fetcher.fetch();
			// Only the first collected error is reported; any later ones are not used.
			if(fetcher.getErrors().size()>0) {
				err=(DriverException)fetcher.getErrors().get(0);
			}
		}catch(Exception e) {
			if(e instanceof DriverException) {
				err=(DriverException)e;
			}else {
				// Any other exception is wrapped with status code 500, so the failure rows carry a
				// DriverException code either way.
				err=new DriverException("500", StringUtils.describe(e));
			}			
		}
		if(err!=null) {
			if(connection.getLogger()!=null) {
				connection.getLogger().log(3,"500",err.getMessage());
			}
			// one error row per input record
			for(int i=0;i<this.getRowCount();i++) {
				QueryParams statusRow=RowFactory.create();
				statusRow.setFlag(true);
				statusRow.put("Success","false");
				statusRow.put("ErrorStatusCode",err.getStatusCode());
				statusRow.put("ErrorMessage",err.getMessage());
				statusRow.put("ErrorDescription",err.getMessage());
				statusRow.put("AffectedRows","0");
				this.rows.add(statusRow);
			}			
		}
	}
	
	@Override
	public void fetchRows() throws Exception{
		QueryParams row = RowFactory.create();
		// An empty template row is passed along with the records, and each returned row is
		// appended in the order the query yields it.
		for (QueryParams templateRow : this.context.query(new RecordSource(this.records),row)) {
			this.rows.add(templateRow);
		}		
	}
	@Override
	public List<QueryParams> getRowList() throws Exception {
		return null;
	}

}
