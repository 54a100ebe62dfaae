/*
 * Runs submitted tasks on a fixed-size thread pool and reports each one to a single listener,
 * first as started and then as completed or failed.
 */
package PelbeVik;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed number of threads and reports each one to the listener.
 */
public class TaskPool {
	private final TaskListener listener;
	private final ExecutorService executor;

	public TaskPool(TaskListener listener, int maxThreads) {
		this.listener = listener;
		// A zero or negative maxThreads still gets one thread.
		this.executor = Executors.newFixedThreadPool(Math.max(maxThreads, 1));
	}

	public void submit(final TaskContext task) {
		executor.execute(new Runnable() {
			public void run() {
				listener.onTaskStarted(task, task);
				try {
					task.execute();
				} catch (Throwable e) {
					// Catching Throwable sends even Errors to onTaskFailed, wrapped as Exceptions,
					// and the return keeps onTaskCompleted from also firing.
					listener.onTaskFailed(task, task, e instanceof Exception ? (Exception) e : new Exception(e));
					return;
				}
				listener.onTaskCompleted(task, task);
			}
		});
	}

	/** Lets submitted tasks finish and stops the threads. */
	public void shutdown() {
		executor.shutdown();
	}
}
