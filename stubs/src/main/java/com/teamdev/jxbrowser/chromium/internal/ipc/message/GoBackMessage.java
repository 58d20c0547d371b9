// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GoBackMessage extends DataMessage {
	public GoBackMessage(int uid) {
		super(MessageType.GoBack, uid);
	}
}
