/*
 * Subclasses take their settings from the bag in initialize and handle one raw row per mapRow
 * call.
 */
package PelbeVik;

/**
 * Maps the raw rows of an answer to a result set's columns.
 */
public abstract class RowMapperBase {
	public abstract void initialize(ConnectionConfig config) throws DriverException;

	public abstract void mapRow(QueryParams row) throws DriverException;

	public abstract boolean includeFirstRow();
}
