// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class StopFindingMessage extends DataMessage {
	@MessageField
	private int _action;

	public StopFindingMessage(int uid, int action) {
		super(MessageType.StopFinding, uid);
		_action = action;
	}

	public int getAction() {
		return _action;
	}
}
