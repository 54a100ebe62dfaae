package PelbeVik;

/** The state a running RowSource is handed. */
public class ExecutionState {
}
