/*
 * Callbacks from a task pool. TaskPool calls onTaskStarted, then exactly one of onTaskCompleted or
 * onTaskFailed, on the worker thread that runs the task.
 */
package PelbeVik;

/**
 * Told by a TaskPool when its tasks start, complete or fail.
 */
public interface TaskListener {
	void onStarted(TaskContext request);

	void onIdle(TaskContext request);

	void onStopped(TaskContext request);

	void onTaskStarted(TaskContext request, TaskResult result);

	void onTaskCompleted(TaskContext request, TaskResult result);

	void onTaskFailed(TaskContext request, TaskResult result, Exception cause);
}
