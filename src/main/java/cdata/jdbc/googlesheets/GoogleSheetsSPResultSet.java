/*
 * Result set that adds nothing to its base class; the statement's wrap method builds one per table
 * result.
 */
package cdata.jdbc.googlesheets;

import PelbeVik.TableResult;
import PelbeVik.BaseResultSet;
import PelbeVik.BaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GoogleSheetsSPResultSet extends BaseResultSet implements ResultSet {
    /**
     * Package-private, so only classes in this package, such as the statement, can create it.
     */
    GoogleSheetsSPResultSet(TableResult result, BaseConnection conn) throws SQLException {
        super(result, conn);
    }
}
