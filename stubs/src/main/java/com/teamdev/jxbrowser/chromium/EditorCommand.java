// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Editing commands a frame can execute, by their Chromium command names. */
public enum EditorCommand {
	CUT("Cut"), COPY("Copy"), PASTE("Paste"), SELECT_ALL("SelectAll"), UNDO("Undo"), REDO("Redo");

	private final String _commandText;

	EditorCommand(String commandText) {
		_commandText = commandText;
	}

	public String getCommandText() {
		return _commandText;
	}
}
