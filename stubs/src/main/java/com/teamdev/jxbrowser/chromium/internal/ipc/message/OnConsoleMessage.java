// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnConsoleMessage extends DataMessage {
	@MessageField
	private int _level;
	@MessageField
	private int _lineNumber;
	@MessageField
	private String _message;
	@MessageField
	private String _sourceId;

	public OnConsoleMessage(int uid, int level, int lineNumber, String message, String sourceId) {
		super(MessageType.OnConsoleMessage, uid);
		_level = level;
		_lineNumber = lineNumber;
		_message = message;
		_sourceId = sourceId;
	}

	public int getLevel() {
		return _level;
	}

	public int getLineNumber() {
		return _lineNumber;
	}

	public String getMessage() {
		return _message;
	}

	public String getSourceId() {
		return _sourceId;
	}
}
