/*
 * Sets and reports one fixed driver class name, and createInstance returns a fresh instance of
 * this same class.
 */
package PelbeVik;

/**
 * JDBC Driver for SqlDriver.
 */
public class SqlJdbcDriver extends DelegatingDriver {
    public SqlJdbcDriver() {
        super.setDriverClassName("cdata.jdbc.sql.SQLDriver");
    }

    @Override
    public String getDriverClassName() {
        return "cdata.jdbc.sql.SQLDriver";
    }

    @Override
    protected DriverBase createInstance() {
        return new SqlJdbcDriver();
    }
}
