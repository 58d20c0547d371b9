// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the task last given to invoke() once the delay has passed without a newer one, on its own thread: a burst
 * of calls (such as resizes) comes down to one run.
 */
public class TaskExecutor {
	private final String _name;
	private final long _delay;
	private final TimeUnit _unit;
	private ScheduledExecutorService _scheduler;
	private ScheduledFuture<?> _pending;

	public TaskExecutor(String name, long delay, TimeUnit unit) {
		_name = name;
		_delay = delay;
		_unit = unit;
	}

	public synchronized void start() {
		if (_scheduler == null) {
			_scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, _name);
				t.setDaemon(true);
				return t;
			});
		}
	}

	public synchronized void invoke(Runnable task) {
		if (_scheduler == null) {
			return;
		}
		if (_pending != null) {
			_pending.cancel(false);
		}
		_pending = _scheduler.schedule(task, _delay, _unit);
	}

	public synchronized void stop() {
		if (_scheduler != null) {
			_scheduler.shutdownNow();
			_scheduler = null;
			_pending = null;
		}
	}
}
