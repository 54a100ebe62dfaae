package cdata.jdbc.googlesheets;

import PelbeVik.BaseStatement;
import PelbeVik.BaseConnection;
import PelbeVik.TableResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *  JDBC statement for Google Sheets data.
 */
public class GoogleSheetsStatement extends BaseStatement implements Statement {

    /**
     * @param conn The connection object associated with this statement.
     * @param type The type policy for result sets generated within this statement.
     * @param concurrency The concurrency policy for result sets generated within this statement.
     * @param holdability The result set holdability for result sets generated within this statement.
     * @throws SQLException
     */
    public GoogleSheetsStatement(BaseConnection conn, int type, int concurrency, int holdability) throws SQLException {
    	// The base constructor gets the fixed 2 ahead of the caller's values; type, concurrency
    	// and holdability pass through unchanged, so this class adds no policy of its own.
    	super(conn, 2, type, concurrency, holdability);
    }

    @Override
    protected ResultSet wrap(TableResult result) throws SQLException {
        return new GoogleSheetsSPResultSet(result, conn);
    }

}
