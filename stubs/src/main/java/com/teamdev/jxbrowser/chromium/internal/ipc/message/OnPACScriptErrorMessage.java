// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnPACScriptErrorMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private int _lineNumber;
	@MessageField
	private String _errorText;

	public OnPACScriptErrorMessage(int uid, int browserContextId, int lineNumber, String errorText) {
		super(MessageType.OnPACScriptError, uid);
		_browserContextId = browserContextId;
		_lineNumber = lineNumber;
		_errorText = errorText;
	}

	public int getBrowserContextId() {
		return _browserContextId;
	}

	public int getLineNumber() {
		return _lineNumber;
	}

	public String getErrorText() {
		return _errorText;
	}
}
