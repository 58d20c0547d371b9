// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class ExecuteCommandMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private String _command;
	@MessageField
	private String _value;
	@MessageField
	private boolean _result;

	public ExecuteCommandMessage(int uid, long frameId, String command, String value) {
		super(MessageType.ExecuteCommand, uid);
		_frameId = frameId;
		_command = command;
		_value = value;
	}

	public long getFrameId() {
		return _frameId;
	}

	public String getCommand() {
		return _command;
	}

	public String getValue() {
		return _value;
	}

	public boolean getResult() {
		return _result;
	}

	public void setResult(boolean result) {
		_result = result;
	}
}
