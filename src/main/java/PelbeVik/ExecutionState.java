package PelbeVik;

/** The state a running RowSource is handed; it carries nothing yet. */
public class ExecutionState {
}
