// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class DisposeBrowserMessage extends DataMessage {
	public DisposeBrowserMessage(int uid) {
		super(MessageType.DisposeBrowser, uid);
	}
}
