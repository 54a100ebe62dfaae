/*
 * Declares a forward cursor: next advances a row, and the getters read columns of the current row
 * by ordinal.
 */
package PelbeVik;

/**
 * A cursor over tabular data.
 */
public abstract class RowCursor {

    public abstract boolean next();

    public abstract int findColumn(String name);

    public abstract int getColumnCount() throws DriverException;

    public abstract boolean isNullAt(int ordinal) throws DriverException;

    public abstract String getString(int ordinal) throws DriverException;

}
