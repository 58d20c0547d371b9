/*
 * Static wrappers over log4j: every logging call looks up the logger named after the given class
 * and logs at the matching log4j level. Two init methods set log4j up, one from a property or XML
 * file and one as plain console output. The single instance holds no state, since every method is
 * static.
 */
package com.sengent.common.logging;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * The program's logging front: log4j loggers named after the calling class.
 * Levels are log4j's int levels (10000 debug ... 50000 fatal).
 */
public final class LoggingManager
{
	private static final LoggingManager _instance = new LoggingManager();

	private LoggingManager()
	{
	}

	public static LoggingManager getInstance()
	{
		return _instance;
	}

	/**
	 * Configures log4j from a property (or .xml) file, re-read every watchSeconds when watch is set.
	 */
	public static void initLog4jImpl(String file, boolean watch, int watchSeconds)
	{
		// The extension check ignores case, so both "log.XML" and "log.xml" go to the DOM
		// configurator; any other name is read as a property file.
		boolean xml = file.toLowerCase().endsWith(".xml");
		if (watch)
		{
			// The seconds are multiplied as a long before being passed as the re-read period in
			// milliseconds, e.g. 30 gives 30000.
			if (xml)
				DOMConfigurator.configureAndWatch(file, watchSeconds * 1000L);
			else
				PropertyConfigurator.configureAndWatch(file, watchSeconds * 1000L);
		}
		else
		{
			if (xml)
				DOMConfigurator.configure(file);
			else
				PropertyConfigurator.configure(file);
		}
	}

	/**
	 * Logs to standard out, events of the given level and above.
	 */
	public static void initSysOutImpl(int level)
	{
		// Resetting first means that a second call replaces the console setup instead of adding
		// another console appender, which would print every event twice.
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
		// An int that is not a log4j level falls back to DEBUG, e.g. 20000 gives INFO but 12345
		// gives DEBUG.
		Logger.getRootLogger().setLevel(Level.toLevel(level, Level.DEBUG));
	}

	public static boolean isLoggingEnabled(Class<?> c, int level)
	{
		return Logger.getLogger(c).isEnabledFor(Level.toLevel(level, Level.DEBUG));
	}

	public static void debug(Class<?> c, String msg)
	{
		Logger.getLogger(c).debug(msg);
	}

	public static void debug(Class<?> c, String msg, Throwable t)
	{
		Logger.getLogger(c).debug(msg, t);
	}

	public static void info(Class<?> c, String msg)
	{
		Logger.getLogger(c).info(msg);
	}

	public static void info(Class<?> c, String msg, Throwable t)
	{
		Logger.getLogger(c).info(msg, t);
	}

	public static void warn(Class<?> c, String msg)
	{
		Logger.getLogger(c).warn(msg);
	}

	public static void warn(Class<?> c, String msg, Throwable t)
	{
		Logger.getLogger(c).warn(msg, t);
	}

	public static void severe(Class<?> c, String msg)
	{
		// severe is logged at log4j's ERROR level.
		Logger.getLogger(c).error(msg);
	}

	public static void severe(Class<?> c, String msg, Throwable t)
	{
		Logger.getLogger(c).error(msg, t);
	}

	public static void fatal(Class<?> c, String msg)
	{
		Logger.getLogger(c).fatal(msg);
	}

	public static void fatal(Class<?> c, String msg, Throwable t)
	{
		Logger.getLogger(c).fatal(msg, t);
	}
}
