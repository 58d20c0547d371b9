// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class DisposePopupMessage extends DataMessage {
	public DisposePopupMessage(int uid) {
		super(MessageType.DisposePopup, uid);
	}
}
