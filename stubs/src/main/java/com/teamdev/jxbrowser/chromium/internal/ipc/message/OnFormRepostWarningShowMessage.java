// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnFormRepostWarningShowMessage extends DataMessage {
	public OnFormRepostWarningShowMessage(int uid) {
		super(MessageType.OnFormRepostWarningShow, uid);
	}
}
