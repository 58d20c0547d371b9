// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Makes task executors that run the latest task at once, and stops them all together. */
public class TaskExecutorService {
	/** An executor of this service: no delay, the newest pending task replaces an older one. */
	public static class TaskExecutor extends com.teamdev.jxbrowser.chromium.internal.TaskExecutor {
		TaskExecutor() {
			super("Task Executor Service", 0, TimeUnit.MILLISECONDS);
		}
	}

	private final List<TaskExecutor> _executors = new CopyOnWriteArrayList<>();

	public TaskExecutor create() {
		TaskExecutor executor = new TaskExecutor();
		_executors.add(executor);
		return executor;
	}

	public void stop() {
		for (TaskExecutor executor : _executors) {
			executor.stop();
		}
		_executors.clear();
	}
}
