/*
 * Produces a procedure listing across all schemas as fixed-shape rows, one per procedure found. A
 * failure while reading a schema's procedures or a procedure's parameters is logged and treated as
 * empty. A schema may then add no rows, and a procedure may appear with no parameters.
 */
package PelbeVik;

import java.util.ArrayList;
import java.util.List;

final class ProcedureListing extends VirtualTable {
	/**
	 * One builder is reused for every procedure; start is called with the new name before its
	 * parameters are added, then build renders the list for the row.
	 */
	private final ParamBuilder procParams = new ParamBuilder();
	public ProcedureListing(TableContext tableContext, ColumnSpec[] headers) throws Exception {
		super(tableContext, headers);
	}
	@Override
	public TableResult listProcedures() throws Exception {
		List<QueryParams> rows=new ArrayList<>();
		for(SchemaInfo schema:this.getSchemas().items) {
			ProcedureInfo[] procs=new ProcedureInfo[0];
			try {
				procs=schema.metadata.getProcedures(null,null);
			}catch(Exception e) {
				if(logger!=null) {
					logger.log(0, statementIndex,StringUtils.describe(e));
				}
			}
			for(ProcedureInfo proc:procs) {
				ProcParam[] params=new ProcParam[0];
				try {
					params=schema.metadata.getProcedureParams(null,null,proc.getName());
				}catch(Exception e) {
					if(logger!=null) {
						logger.log(0, statementIndex,StringUtils.describe(e));
					}
				}
				procParams.start(proc.getName());
				procParams.addAll(params);
				rows.add(this.buildProcedureRow(schema,proc,procParams));
			}			
		}	
		return new ListResultSet(columns,rows,headers);
	}
	private QueryParams buildProcedureRow(SchemaInfo schema,ProcedureInfo info,ParamBuilder builder) throws DriverException {
		QueryParams row = RowFactory.create();
		row.put("db",schema.name);
    	row.put("name", info.getName());
    	row.put("type", "PROCEDURE");
    	row.put("specific_name", info.getName());
    	row.put("language", "SQL");
    	row.put("sql_data_access", "READS_SQL_DATA");
    	row.put("is_deterministic", "NO");
    	row.put("security_type", "DEFINER");
    	row.put("param_list", builder.build());
    	row.put("body", "BEGIN \r\n" + " END");
    	row.put("definer","admin@localhost");
    	// Created and modified both take the current time; only db, name, specific_name,
    	// param_list and comment come from the schema and procedure.
    	row.put("created", clock.formatNow("yyyy-MM-dd HH:mm:ss"));
    	row.put("modified", clock.formatNow("yyyy-MM-dd HH:mm:ss"));
    	row.put("returns", "");
    	row.put("body_utf8","BEGIN \r\n" + " END");
    	row.put("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
    	row.put("comment", info.getComment());
    	row.put("character_set_client", "utf8");
    	row.put("collation_connection", "utf8_general_ci");
    	row.put("database_collation", "utf8_general_ci");
    	return row; 
	}
}
