package com.sengent.common.threading.threadedqueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A queue worked off by its own threads: each queued item is handed to dispatch on one of up to
 * maxThreads worker threads. Workers are started as items arrive; a worker beyond the first
 * minThreads that has waited waitTime ms without an item ends. Items may be null.
 */
public abstract class ThreadedQueue
{
	private final String _name;

	private final int _minThreads;

	private final int _maxThreads;

	private final LinkedList<Object> _queue = new LinkedList<>();

	private final List<Thread> _workers = new ArrayList<>();

	private int _idle = 0;

	private long _waitTime = 60000L;

	/** Seconds terminate waits for the workers to end. */
	private int _timeOut = 5;

	private volatile boolean _alive = true;

	protected ThreadedQueue(String name, int minThreads, int maxThreads)
	{
		_name = name;
		// A negative minimum becomes 0, and the maximum is at least 1, so one worker can always be
		// started.
		_minThreads = Math.max(0, minThreads);
		_maxThreads = Math.max(1, maxThreads);
	}

	/**
	 * Handles one item, on a worker thread.
	 */
	protected abstract void dispatch(Object obj);

	/**
	 * Told of anything dispatch throws; the worker carries on.
	 */
	protected abstract void handleThreadException(Throwable t);

	public void setWaitTime(long waitTimeMs)
	{
		_waitTime = waitTimeMs;
	}

	public void setTimeOut(int seconds)
	{
		_timeOut = seconds;
	}

	public boolean stillAlive()
	{
		return _alive;
	}

	public void addForDispatching(Object obj)
	{
		synchronized (_queue)
		{
			if (!_alive)
				return;
			_queue.addLast(obj);
			// An idle worker is woken rather than a new one started; a new worker starts only when
			// none is idle and the limit allows.
			if (_idle > 0)
				_queue.notify();
			else if (_workers.size() < _maxThreads)
				startWorker();
		}
	}

	/**
	 * Wakes the idle workers, so that they look at the queue again at once.
	 */
	public void wakeUp()
	{
		synchronized (_queue)
		{
			_queue.notifyAll();
		}
	}

	/**
	 * Queues the item unless an equal one is already waiting.
	 */
	public void addUniqueForDispatching(Object obj)
	{
		synchronized (_queue)
		{
			// The check and the add happen under one lock (re-entered by addForDispatching), so no
			// equal item slips in between.
			if (!_queue.contains(obj))
				addForDispatching(obj);
		}
	}

	/**
	 * Stops taking items, drops the waiting ones and waits (up to the time out) for the workers to
	 * finish what they are dispatching.
	 */
	public void terminate() throws InterruptedException
	{
		List<Thread> workers;
		synchronized (_queue)
		{
			_alive = false;
			_queue.clear();
			_queue.notifyAll();
			workers = new ArrayList<>(_workers);
		}
		// One deadline covers all workers, so terminate waits about _timeOut seconds at most in
		// total.
		long deadline = System.currentTimeMillis() + _timeOut * 1000L;
		for (Thread worker : workers)
		{
			// A worker calling terminate is skipped, since joining itself would only wait out the
			// time out.
			if (worker == Thread.currentThread())
				continue;
			worker.interrupt();
			long remaining = deadline - System.currentTimeMillis();
			if (remaining > 0)
				worker.join(remaining);
		}
	}

	private void startWorker()
	{
		Thread worker = new Thread(this::work, _name + "-" + (_workers.size() + 1));
		worker.setDaemon(true);
		_workers.add(worker);
		worker.start();
	}

	private void work()
	{
		try
		{
			while (_alive)
			{
				Object item;
				synchronized (_queue)
				{
					long waitedSince = System.currentTimeMillis();
					while (_alive && _queue.isEmpty())
					{
						long waited = System.currentTimeMillis() - waitedSince;
						// A worker ends only after a full wait time without items, and only while
						// more than minThreads are running.
						if (waited >= _waitTime && _workers.size() > _minThreads)
							return;
						_idle++;
						try
						{
							// At least 1 ms, because wait(0) would block with no time limit.
							_queue.wait(Math.max(1L, _waitTime - waited));
						}
						catch (InterruptedException ie)
						{
							// An interrupt while the queue is alive is ignored, and the worker
							// waits again.
							if (!_alive)
								return;
						}
						finally
						{
							_idle--;
						}
					}
					if (!_alive)
						return;
					item = _queue.removeFirst();
				}
				// dispatch runs outside the lock, so adders and other workers are not blocked
				// meanwhile.
				try
				{
					dispatch(item);
				}
				catch (Throwable t)
				{
					handleThreadException(t);
				}
			}
		}
		finally
		{
			// The worker leaves the list however it ends, so a new one can be started in its
			// place.
			synchronized (_queue)
			{
				_workers.remove(Thread.currentThread());
			}
		}
	}
}
