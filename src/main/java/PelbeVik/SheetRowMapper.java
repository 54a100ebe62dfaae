package PelbeVik;

import java.util.HashMap;

/**
 * Encapsulates the functionality for mapping to a result set.
 */
class SheetRowMapper extends RowMapperBase {
  protected boolean hasHeader;
  protected boolean columnsOriented;
  protected HashMap columnIndexes;
  protected boolean respectCase;
  private A1Range startColumn = null;
  private String connectionKey;

  /**
   * Only the text after the last '#' is parsed as a range; a failed parse leaves startColumn null.
   */
  public SheetRowMapper(ConnectionOptions connection, String rangeOrOptions) {
    try {
      //if we have a range value, parse it to find the start column
      if (!StringUtils.isNullOrEmpty(rangeOrOptions) && RangeUtils.isRange(connection, rangeOrOptions))
        startColumn = new A1Range(rangeOrOptions.substring(rangeOrOptions.lastIndexOf("#") + 1));
    } catch (DriverException ignored) {
    }
  }

  @Override
  public void initialize(ConnectionConfig config) throws DriverException {
    hasHeader = StringUtils.toBoolean(config.getString("header"), false);
    columnsOriented = StringUtils.equalsIgnoreCase(config.getString("Orientation"), "columns");
    respectCase = StringUtils.toBoolean(config.getString("transform:respectcase"), false);
    connectionKey = RangeUtils.getKeyColumn((ConnectionOptions) config.get("CONNECTION"));
    columnIndexes = new HashMap();
  }

  @Override
  public void mapRow(QueryParams row) throws DriverException {
    //map the columnIndexes the first time through
    if (columnIndexes.size() == 0) {
      int columnIndex = 0;
      // The first row fixes positions 0 and 1 for the key column and "rows@next"; data values
      // start at index 2.
      columnIndexes.put(connectionKey, columnIndex++);
      columnIndexes.put("rows@next", columnIndex++);
      //import all resultset rows.
      addColumnIndexes(row, columnIndex);

    }
    //in later cases we ensure that columnIndexes doesnt get out of sync with the number of columns returned
    if (columnIndexes.size() < row.getValues().size()) {
      for (int i = columnIndexes.size(); i < row.getValues().size(); i++) {
        // Without a start column, index 2 maps to label offset 1, which is A1Range.columnName(0).
        // With one, index 2 maps to the start column's own index.
        int colOffset = startColumn != null ? i + startColumn.getColumnIndex() - 2 : i - 1;
        columnIndexes.put(columnLabel(columnsOriented, colOffset), i);
      }
    }

    row.bind(columnIndexes);
  }


  /**
   * Adds all the Column Indexes of the requested row
   */
  protected void addColumnIndexes(QueryParams row, int columnIndex) throws DriverException {
    for (int i = 2; i < row.getValues().size(); i++) {
      int colOffset = startColumn != null ? i + startColumn.getColumnIndex() - 2 : i - 1;
      columnIndexes.put(columnLabel(columnsOriented, colOffset), i);
    }
  }

  protected String columnLabel(boolean columnsOriented, int index) {
    // Columns orientation labels are "R" plus the offset. All labels are lower-cased unless
    // respectcase is set.
    String columnName = columnsOriented ? "R" + index : A1Range.columnName(index - 1);
    return respectCase ? columnName : columnName.toLowerCase();
  }

  @Override
  public boolean includeFirstRow() {
    // The first row is excluded when header is set.
    return !hasHeader;
  }
}
