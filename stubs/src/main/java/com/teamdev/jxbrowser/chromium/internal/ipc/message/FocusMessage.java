// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class FocusMessage extends DataMessage {
	public FocusMessage(int uid) {
		super(MessageType.Focus, uid);
	}
}
