package com.sengent.common.threading;

import com.calsatro.common.threading.SafeRunnable;
import com.sengent.common.logging.LoggingManager;

/**
 * A named Thread whose failures are logged. Either override safeRun, or pass the logic to run.
 */
public class SafeThread extends Thread
{
	private final SafeRunnable _logic;

	public SafeThread(String name)
	{
		this(name, null);
	}

	public SafeThread(String name, SafeRunnable logic)
	{
		super(name);
		_logic = logic;
	}

	@Override
	public final void run()
	{
		// run is final: subclasses override safeRun, and anything thrown, errors included, is
		// logged instead of reaching the uncaught handler.
		try
		{
			safeRun();
		}
		catch (Throwable t)
		{
			LoggingManager.severe(SafeThread.class, "Unexpected failure in thread: " + getName(), t);
		}
	}

	protected void safeRun()
	{
		// With no logic given and no override, the thread ends at once.
		if (null != _logic)
			_logic.run();
	}
}
