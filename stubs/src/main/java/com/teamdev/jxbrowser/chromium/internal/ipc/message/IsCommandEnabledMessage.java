// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class IsCommandEnabledMessage extends DataMessage {
	@MessageField
	private String _command;
	@MessageField
	private boolean _result;

	public IsCommandEnabledMessage(int uid, String command) {
		super(MessageType.IsCommandEnabled, uid);
		_command = command;
	}

	public String getCommand() {
		return _command;
	}

	public boolean getResult() {
		return _result;
	}

	public void setResult(boolean result) {
		_result = result;
	}
}
