package PelbeVik;

import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Executes inserts in batches on a pool of worker threads.
 */
public class BatchInsertHandler implements TaskListener, ApiRequest {
  /**
   * Filled from pool threads by onTaskCompleted and keyed by batch id; Hashtable methods are
   * synchronized.
   */
  private final Hashtable resultsByBatch = new Hashtable();

  private String keyName;

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void execute(ConnectionConfig config) throws DriverException {
    ConnectionOptions connection = (ConnectionOptions) config.get("connection");
    SqlStatement query = (SqlStatement) config.get("query");
    QueryNode node = query.getTarget().getTableNode();

    //resolve the key column
    keyName = RangeUtils.getKeyColumn(connection);

    // Checked before any records are built, so such queries fail early.
    if (RangeUtils.containsColumn(query.getColumnList().toList(), keyName))// inserts are not supported if the key is among the query's columns
      throw ErrorFactory2.create("500", "Inserts with ID or Primary Key is not supported", new Object[0]);


    if (node != null) { // normal insert
      String table = node.getTableId();

      SheetsConnector connector = connection.getConnector();

      RowCursor columns = null;
      
      try {
        if (!StringUtils.isNullOrEmpty(table))
          columns = connector.getColumns(new TableRef(table));
      } catch (Exception e) {
        throw new WrappedException(ErrorTranslator.translate(e));
      }

      //get the number of rows in this batch
      int batchSize = StringUtils.toInt(connection.getProperty("BatchSize"), 200);

      // Zero is allowed and means all records go in one batch.
      if (batchSize < 0)
        throw ErrorFactory2.create("500", "The value of the BatchSize connection property must be an integer greater than or equal to '0'.", new Object[0]);

      int currentPosition = 0;
      ColumnSet columnIndexes = SheetsFactory.getColumnSet((ConnectionBase) connection, query.getTarget().getTableName());
      //validate that insert is writing to a column that exists
      ensureColumnsExist(query, columnIndexes, connection.getBooleanProperty("Header", true));

      //build the records to insert
      HashMap[] records = RecordUtils.buildRecords(columns, new InsertRecordBuilder(columns, query, connection, columnIndexes, true));

      int totalRecords = records.length;
      //total number of rows as bounded by the batch size
      int totalRows = batchSize;

      // Example: 450 records with BatchSize 200 give totalRows 200, threads 3 and remainder true;
      // the last batch gets 450 - 2*200 = 50 rows.
      if (totalRecords < batchSize || batchSize == 0)
        totalRows = totalRecords;

      int currentThreadId = 0;
      HashMap[] requestRows = new HashMap[totalRows];//store the records for each thread

      //find number of threads required (rounding up)
      int threads = (int) Math.ceil((double) totalRecords / totalRows);

      //determine if there is an extra partial thread to manage remainder
      boolean remainder = (totalRecords - (threads * totalRows)) == 0 ? false : true;

      // MaxThreads defaults to 5.
      TaskPool pool = new TaskPool(this, StringUtils.toInt(connection.getProperty("MaxThreads"), 5));

      try {
        //create a thread for each batch
        for (int i = 0; i < records.length; i++) {
          requestRows[currentPosition] = records[i];
          currentPosition++;

          if (currentPosition == totalRows) {
            //initialize a thread
            ConnectionConfig cfg = new ConfigBuilder().build();
            cfg.put("connection", connection);
            cfg.put("query", query);
            // The batch id is the zero-based batch counter as text; flushResults reads results
            // back under these keys.
            BatchInsertTask r = new BatchInsertTask(cfg, requestRows, (currentThreadId + ""));

            //execute the thread async
            pool.submit(r);

            //reset for next batch
            currentPosition = 0;
            currentThreadId++;

            //if remainder exist and we are at last thread, allocate the partial threads
            if (remainder && currentThreadId == (threads - 1))
              totalRows = totalRecords - ((currentThreadId) * totalRows);

            // A fresh array per batch, so the one handed to a running task is never overwritten.
            // Its size shrinks for the final partial batch.
            requestRows = new HashMap[totalRows];
          }
        }

        //wait for all the threads to complete
        do {
          //sleep a bit between execution checks
          try {
            // Polls until every submitted batch has stored a result, from onTaskCompleted or
            // onTaskFailed. With no records nothing is submitted and the loop ends after one sleep.
            Thread.sleep(100);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DriverException("500", StringUtils.getMessage(e));
          }
        } while (resultsByBatch.size() < currentThreadId);

      } finally {
        //shut down the pool
        pool.shutdown();
      }

      //flush all the results
      flushResults(connection);

    } else {
      //no table node

      //resolve the key column
      keyName = RangeUtils.getKeyColumn(connection);

      RowFactory.createRow().bind(config.getResult());

      config.setResult(new RowListResult(RecordUtils.selectRows(query, keyName, "id")));
    }
  }

  /**
   * Flushes the values from batches to their mapped format
   */
  private void flushResults(ConnectionOptions connection) throws DriverException {
    // Returns early when there are no batches or the first listed batch produced no rows.
    String[] keys = StringUtils.keysOf(resultsByBatch);

    //no results, return now.
    if (keys.length == 0 || ((Vector) resultsByBatch.get(keys[0])).size() == 0)
      return;

    // Ids are renumbered in sequence across all batches in key order, starting from the first Id
    // of the first listed batch.
    int currentId = Integer.parseInt(((QueryParams) ((Vector) resultsByBatch.get(keys[0])).get(0)).get("Id"));

    Vector result = new Vector();

    for (String key : keys) {
      try {
        for (QueryParams row : (Vector<QueryParams>) resultsByBatch.get(key)) {
          QueryParams transformedRow = RowFactory.createRow();

          transformedRow.setCaseInsensitive(true);

          StringUtils.copyValues(row, transformedRow, false);

          //renumber the Id
          transformedRow.put("Id", StringUtils.intToString(currentId++));

          result.add(transformedRow);
        }
      } catch (Exception e) {
        throw new DriverException("500", StringUtils.getMessage(e));
      }
    }

    SheetsFactory.insertRows(null, connection.getConnector(), result);

  }


  /**
   * Ensures that the insert is writing to a column that exists; when the header is not required, missing columns are added.
   */
  private void ensureColumnsExist(SqlStatement query, ColumnSet columnIndexes, boolean strict) throws DriverException {
    for (Expression sv : query.getColumnList().toList()) {
      String columnName = sv.getName();

      if (!columnIndexes.contains(columnName, columnName) && !(sv instanceof ConstantExpression))
        if (strict)
          throw ErrorFactory2.create("400", "The column [{0}] does not exist", new Object[]{columnName});
        else {
          Hashtable opts = new Hashtable();

          // A missing column is registered with an ordinal one above its column index.
          opts.put("ordinal", (A1Range.columnIndex(columnName) + 1) + "");
          columnIndexes.add(new ColumnDef(new ColumnDef(columnName, Types.VARCHAR, 255), opts));
        }
    }
  }


  @Override
  public void onStarted(TaskContext request) {

  }

  @Override
  public void onIdle(TaskContext request) {

  }

  @Override
  public void onStopped(TaskContext request) {

  }

  @Override
  public void onTaskStarted(TaskContext request, TaskResult result) {

  }

  @Override
  public void onTaskCompleted(TaskContext request, TaskResult result) {
    //extract the result and store by batch id
    resultsByBatch.put(result.getKey(), ((BatchInsertTask) result).getResults());
  }

  @Override
  public void onTaskFailed(TaskContext request, TaskResult result, Exception cause) {
    //store a failed row for the batch, so the wait ends and flushResults raises the error
    QueryParams row = RowFactory.createRow();
    row.put("Id", "0");
    row.put("Success", "False");
    row.put("message", StringUtils.getMessage(cause));
    Vector rows = new Vector();
    rows.add(row);
    resultsByBatch.put(result.getKey(), rows);
  }


}
