package com.calsatro.common.threading;

import com.sengent.common.logging.LoggingManager;

/**
 * A named Runnable whose failures are logged instead of escaping into the running thread.
 */
public abstract class SafeRunnable implements Runnable
{
	private final String _name;

	/**
	 * Named after its class.
	 */
	public SafeRunnable()
	{
		// Takes the runtime class, so an anonymous subclass is named like "Outer$1".
		_name = getClass().getName();
	}

	public SafeRunnable(String name)
	{
		_name = name;
	}

	/**
	 * Final, so the work goes in safeRun and cannot bypass the catch.
	 */
	@Override
	public final void run()
	{
		try
		{
			safeRun();
		}
		catch (Throwable t)
		{
			// Catches Errors as well, so run never throws and the caller cannot tell that it
			// failed.
			LoggingManager.severe(SafeRunnable.class, "Unexpected failure in: " + _name, t);
		}
	}

	protected abstract void safeRun();

	@Override
	public String toString()
	{
		return _name;
	}
}
