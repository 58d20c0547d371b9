// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class UnfocusMessage extends DataMessage {
	public UnfocusMessage(int uid) {
		super(MessageType.Unfocus, uid);
	}
}
