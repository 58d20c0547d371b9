package com.calsatro.d20.common.chat;

import com.calsatro.d20.common.AbstractApp;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the game log as text to a file of its own for each session (an HTML page, since the log
 * lines carry bold markup), e.g. "Game_2024-05-01_20-15-00.html" in the campaign's log folder.
 */
public class LogWrapper {
	private final AbstractApp _app;
	private File _file;

	public LogWrapper(AbstractApp app) {
		_app = app;
	}

	public void init(File logDir, String name) {
		// Without a folder, _file stays null and every later log call is dropped.
		if (!logDir.isDirectory() && !logDir.mkdirs()) {
			LoggingManager.warn(LogWrapper.class, "Cannot create log folder " + logDir.getAbsolutePath());
			return;
		}
		// The stamp is to the second. Two inits with the same name within one second append to the
		// same file.
		String stamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
		_file = new File(logDir, name + "_" + stamp + ".html");
		write("<html><head><meta charset=\"UTF-8\"><title>" + name + " log of " + _app.accessUsername()
				+ "</title></head><body>");
	}

	/**
	 * @param timestamp whether the line begins with the time it was logged
	 */
	public void log(String message, boolean timestamp) {
		// A no-op before init, or after an init that failed.
		if (null == _file)
			return;
		StringBuilder line = new StringBuilder();
		if (timestamp)
			line.append('[').append(new SimpleDateFormat("HH:mm:ss").format(new Date())).append("] ");
		// Each message ends with a line break in HTML. Its text is written as given, markup
		// included.
		line.append(message).append("<br>");
		write(line.toString());
	}

	public File accessFile() {
		return _file;
	}

	/**
	 * Opens, appends to and closes the file for each line. It is synchronized so concurrent lines
	 * do not interleave.
	 */
	private synchronized void write(String text) {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(_file, true), StandardCharsets.UTF_8))) {
			out.println(text);
		} catch (IOException ioe) {
			LoggingManager.warn(LogWrapper.class, "Failed to write the log " + _file, ioe);
		}
	}
}
