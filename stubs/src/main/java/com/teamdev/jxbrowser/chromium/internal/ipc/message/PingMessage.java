// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class PingMessage extends DataMessage {
	@MessageField
	private boolean _alive;

	public PingMessage(int uid) {
		super(MessageType.Ping, uid);
	}

	public boolean isAlive() {
		return _alive;
	}

	public void setAlive(boolean alive) {
		_alive = alive;
	}
}
