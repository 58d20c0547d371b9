package com.calsatro.common.util;

/**
 * Shared between a long task and whoever may stop it: the task polls stillAlive.
 */
public class Stoppable
{
	/**
	 * Volatile, so a stop from another thread is seen by the polling task.
	 */
	private volatile boolean _alive = true;

	public void stop()
	{
		// There is no way back: once stopped, stillAlive stays false.
		_alive = false;
	}

	/**
	 * Same effect as stop.
	 */
	public void signalDeath()
	{
		stop();
	}

	public boolean stillAlive()
	{
		return _alive;
	}

	/**
	 * Ends a task that was stopped.
	 */
	public static class DeathSignaledException extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		public DeathSignaledException(String message)
		{
			super(message);
		}
	}
}
