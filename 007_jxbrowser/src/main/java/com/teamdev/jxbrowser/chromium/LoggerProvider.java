// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.IPCLogger;
import com.teamdev.jxbrowser.chromium.internal.IPCLoggerConfigReader;

import java.util.logging.LogManager;
import java.util.logging.Logger;

/** The library's java.util.logging loggers: the browser's, and the IPC logger that logs the configured message types. */
public final class LoggerProvider {
	private static final String IPC_LOGGER = "com.teamdev.jxbrowser.chromium.IPC";
	private static IPCLogger _ipcLogger;

	private LoggerProvider() {
	}

	public static Logger getBrowserLogger() {
		return Logger.getLogger("com.teamdev.jxbrowser.chromium.Browser");
	}

	/** The message types to log are read from IPCLoggerConfigReader's default configuration. */
	public static synchronized Logger getIPCLogger() {
		if (_ipcLogger == null) {
			_ipcLogger = new IPCLogger(IPC_LOGGER);
			LogManager.getLogManager().addLogger(_ipcLogger);
			// Set before reading: the reader logs its own failures to this logger.
			_ipcLogger.enable(new IPCLoggerConfigReader().read(null));
		}
		return _ipcLogger;
	}
}
