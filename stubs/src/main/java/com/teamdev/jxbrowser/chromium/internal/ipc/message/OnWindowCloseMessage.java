// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnWindowCloseMessage extends DataMessage {
	public OnWindowCloseMessage(int uid) {
		super(MessageType.OnWindowClose, uid);
	}
}
