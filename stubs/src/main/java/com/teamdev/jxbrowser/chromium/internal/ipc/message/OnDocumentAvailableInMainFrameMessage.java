// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDocumentAvailableInMainFrameMessage extends DataMessage {
	public OnDocumentAvailableInMainFrameMessage(int uid) {
		super(MessageType.OnDocumentAvailableInMainFrame, uid);
	}
}
