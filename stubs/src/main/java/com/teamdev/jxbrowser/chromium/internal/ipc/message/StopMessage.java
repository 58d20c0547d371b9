// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class StopMessage extends DataMessage {
	public StopMessage(int uid) {
		super(MessageType.Stop, uid);
	}
}
