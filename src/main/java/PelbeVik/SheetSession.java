/*
 * Declares a session over sheet rows. It covers bounds and metadata, reading rows one at a time,
 * in lists or all at once, writing rows and batches, auto-commit, linking to a parent session,
 * listeners, and checks for open, done and more rows in either direction.
 */
package PelbeVik;

import java.util.List;

public interface SheetSession extends ValueSupplier {
    public void setBounds(int start, int count, int offset, int delta);

    public SheetMetadata getMetadata();

    public void writeRows(RowData data, int startRow, ColumnDef[] columns) throws Exception;

    public void setAutoCommit(boolean autoCommit) throws Exception;

    public void setParent(SheetSession session);

    public boolean isEnabled(boolean readOnly) throws Exception;

    public List<RowRecord> readRows(List<RowRecord> rows) throws Exception;

    public List<RowRecord> fetchAll() throws Exception;

    public int rowCount();

    public ColumnDef[] columns();

    public boolean hasMore(boolean forward) throws Exception;

    public boolean isOpen();

    public boolean isDone();

    public void addListener(SessionListener listener);

    public RowRecord readRow(RowRecord row) throws Exception;

    public boolean writeBatch(List<ValueItem> items) throws Exception;

    public String getId() throws Exception;
}
