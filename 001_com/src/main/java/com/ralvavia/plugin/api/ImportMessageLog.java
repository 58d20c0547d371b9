package com.ralvavia.plugin.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes an import leaves for the user (what was skipped or guessed), shown before its
 * creatures are added.
 */
public class ImportMessageLog {

	private final List<String> _messages = new ArrayList<String>();

	/**
	 * Synchronized, so an import may log from several threads.
	 */
	public synchronized void log(String message) {
		_messages.add(message);
	}

	public synchronized boolean isEmpty() {
		return _messages.isEmpty();
	}

	public synchronized String formatLog() {
		// One message per line, then a closing question for the user.
		StringBuilder sb = new StringBuilder("The import reported:\n");
		for (String message : _messages)
			sb.append(message).append('\n');
		sb.append("\nAdd the imported creatures?");
		return sb.toString();
	}
}
