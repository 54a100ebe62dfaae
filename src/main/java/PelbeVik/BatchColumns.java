/*
 * Works out, for one batched write statement, which source-row column feeds each target column and
 * which column definition describes it. The statement-based constructors pick the key columns,
 * value columns and table by statement type. The main constructor then loads metadata if needed
 * and falls back to the table's own columns when the statement lists none. It fills four parallel
 * arrays and calls the onStart and onColumnAdded hooks as it goes.
 */
package PelbeVik;

public class BatchColumns {
	public final String columnNames[];
	public final ColumnDef columnBindings[];
	public final String lowerColumnNames[];
	/**
	 * Position of each key name in the source row, looked up by its lower-cased form.
	 */
	public final int sourceIndexes[];

	/**
	 * Builds one alias per metadata column from index 0 upward, each tied to the given table, so
	 * the aliases follow the table's declared column order.
	 */
	private static NodeList<Expression> buildColumns(TableRef table, TableMeta meta) throws DriverException {
		NodeList<Expression> columns=new NodeList<Expression>();
		for(int i=0;i<meta.getColumnCount();i++) {
			columns.add(new ColumnAlias(table, meta.getColumnName(i)));
		}
		return columns;
	}
	public BatchColumns(RowCursor sourceRow,SqlStatement statement,TableMeta targetMeta,Connection conn) throws DriverException {
		// Always passes false for originIndex, so bindings are looked up by name.
		this(sourceRow, statement, conn, targetMeta, false);
	}
	public BatchColumns(RowCursor sourceRow,SqlStatement statement,Connection conn,TableMeta targetMeta,boolean originIndex) throws DriverException {
		this(sourceRow,selectKeyColumns(statement),selectValueColumns(statement),selectTable(statement),targetMeta,conn,originIndex);			
	}
	public BatchColumns(RowCursor sourceRow,NodeList<Expression> columns,NodeList<Expression> tableColumns,TableRef table,TableMeta targetMeta,Connection conn,boolean originIndex) throws DriverException {
		// Metadata is fetched only when a table is known and the caller passed none; with no table
		// it stays null, and every binding then stays null.
		if(table!=null&&targetMeta==null) {
			targetMeta=SheetsFactory.createTableMeta(conn,table.getDatabase(),table.getSchema(),table.getName());
		}
		if(tableColumns.size()==0&&targetMeta!=null) {
			tableColumns=buildColumns(table,targetMeta); // take the columns in the table's own order
		}
		this.columnNames=new String[columns.size()];
		this.columnBindings=new ColumnDef[tableColumns.size()];
		this.lowerColumnNames=new String[tableColumns.size()];
		this.sourceIndexes=new int[tableColumns.size()];
		this.onStart();
		for(int i=0;i<columns.size();i++) {
			this.columnNames[i]=columns.get(i).getName();
			this.sourceIndexes[i]=sourceRow.findColumn(columnNames[i].toLowerCase());
			this.lowerColumnNames[i]=tableColumns.get(i).getName().toLowerCase();
			if(targetMeta!=null) {
				// With originIndex the name is first located in the metadata, and a missing name
				// (offset -1) leaves the binding null instead of calling getColumnDef.
				if(originIndex) {
					int offset=targetMeta.indexOf(tableColumns.get(i).getName(),null);
					this.columnBindings[i]=offset==-1?null:targetMeta.getColumnDef(offset);
				}else {
					this.columnBindings[i]=targetMeta.getColumnDef(tableColumns.get(i).getName());
				}									
			}	
			// onStart has already run before the loop; this hook runs once per index, after all
			// four entries at i are set.
			this.onColumnAdded(i);
		}		
	}
	public void onStart() {
		
	}
	public void onColumnAdded(int index) {
		
	}

	/**
	 * Returns null for any statement type other than the four handled here.
	 */
	private static NodeList<Expression> selectKeyColumns(SqlStatement statement) {
		NodeList<Expression> columns=null;
		if(statement.getType()==StatementType.INSERT) {
			columns=statement.getInsert().getValues().getColumns();
		}else if(statement.getType()==StatementType.UPSERT) {
			columns=statement.getUpsert().getValues().getColumns();
		}else if(statement.getType()==StatementType.UPDATE) {
			columns=statement.getUpdate().getWhere().getColumns();
		}else if(statement.getType()==StatementType.DELETE) {
			columns=statement.getDelete().getWhere().getColumns();
		}
		return columns;
	}
	/**
	 * For DELETE the same where-clause columns serve as both the key and the value lists; other
	 * types give null.
	 */
	private static NodeList<Expression> selectValueColumns(SqlStatement statement) {
		NodeList<Expression> columns=null;
		if(statement.getType()==StatementType.INSERT) {
			columns=statement.getInsert().getColumns();
		}else if(statement.getType()==StatementType.UPSERT) {
			columns=statement.getUpsert().getColumns();
		}else if(statement.getType()==StatementType.UPDATE) {
			columns=statement.getUpdate().getColumns();
		}else if(statement.getType()==StatementType.DELETE) {
			columns=statement.getDelete().getWhere().getColumns();
		}
		return columns;
	}		
	private static TableRef selectTable(SqlStatement statement) {
		TableRef table=null;
		if(statement.getType()==StatementType.INSERT) {
			table=statement.getInsert().getTable();
		}else if(statement.getType()==StatementType.UPSERT) {
			table=statement.getUpsert().getTable();
		}else if(statement.getType()==StatementType.UPDATE) {
			table=statement.getUpdate().getTable();
		}else if(statement.getType()==StatementType.DELETE) {
			table=statement.getDelete().getTable();
		}
		return table;
	}			
}
