/*
 * An abstract keyed task that is also its own TaskResult, so a pool reports the task object as the
 * result.
 */
package PelbeVik;

/**
 * A unit of work for a TaskPool, named by its key. The task is also its own result.
 */
public abstract class TaskContext implements TaskResult {
	private final String key;

	protected TaskContext(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	public abstract void execute() throws Exception;
}
