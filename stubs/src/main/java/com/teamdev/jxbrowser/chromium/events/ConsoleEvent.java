// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

/** A message the page wrote to its console. */
public class ConsoleEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/** Console levels by the native process's numbers. */
	public enum Level {
		DEBUG, LOG, WARNING, ERROR;

		public static Level valueOf(int value) {
			return value >= 0 && value < values().length ? values()[value] : LOG;
		}
	}

	private final Level _level;
	private final int _lineNumber;
	private final String _message;
	private final String _source;

	public ConsoleEvent(Object browser, Level level, int lineNumber, String message, String source) {
		super(browser);
		_level = level;
		_lineNumber = lineNumber;
		_message = message;
		_source = source;
	}

	@Override
	public String toString() {
		return _level + " " + _source + ":" + _lineNumber + " " + _message;
	}
}
