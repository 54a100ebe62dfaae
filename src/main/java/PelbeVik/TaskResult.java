/*
 * The smallest view of a finished task: only its key.
 */
package PelbeVik;

/**
 * What a finished task hands its listener; the key names the task.
 */
public interface TaskResult {
	String getKey();
}
