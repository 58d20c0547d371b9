// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GoForwardMessage extends DataMessage {
	public GoForwardMessage(int uid) {
		super(MessageType.GoForward, uid);
	}
}
