/*
 * Base for tables the driver answers itself. The constructors unpack a TableContext, using an
 * empty one when given null, into fields that subclasses read. The default createResultSet
 * delegates to listProcedures, which throws SQLFeatureNotSupportedException, so a subclass must
 * override at least one of the two.
 */
package PelbeVik;

import java.sql.SQLFeatureNotSupportedException;

/**
 * A table the driver answers itself. Subclasses override createResultSet or listProcedures.
 */
abstract class VirtualTable {
	protected final TableContext context;
	protected final TableContext clock;
	protected final Logger logger;
	protected final int statementIndex;
	protected final String name;
	protected ColumnDef[] columns;
	protected ColumnSpec[] headers;

	public VirtualTable(TableContext context, ColumnDef[] columns) {
		// The replacement context keeps the field reads below from failing on a null argument.
		this.context = context != null ? context : new TableContext(null, null, 0);
		this.clock = this.context;
		this.logger = this.context.logger;
		this.statementIndex = this.context.statementIndex;
		this.name = this.context.tableName;
		this.columns = columns;
	}

	public VirtualTable(TableContext context, ColumnSpec[] headers) {
		// Chains to the other constructor with no column definitions, so columns stays null when
		// headers are given.
		this(context, (ColumnDef[]) null);
		this.headers = headers;
	}

	public TableResult createResultSet() throws Exception {
		return listProcedures();
	}

	public TableResult listProcedures() throws Exception {
		throw new SQLFeatureNotSupportedException("listProcedures");
	}

	/** The schemas whose procedures are listed: the default catalog. */
	public SchemaList getSchemas() throws SqlException {
		return new SchemaList(new SchemaInfo("GoogleSheets", SchemaCatalog.getDefault()));
	}

	static final class SchemaList {
		final SchemaInfo[] items;

		SchemaList(SchemaInfo... items) {
			this.items = items;
		}
	}
}
