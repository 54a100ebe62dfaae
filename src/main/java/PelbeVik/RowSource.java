/*
 * Declares execute, which takes an ExecutionState, and getRowList, which returns the rows as
 * QueryParams.
 */
package PelbeVik;

import java.util.List;

/**
 * A named source of rows that is executed once.
 */
public interface RowSource {
	String getName();

	void execute(ExecutionState state) throws Exception;

	List<QueryParams> getRowList() throws Exception;
}
