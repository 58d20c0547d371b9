// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class BeforeDisposeBrowserMessage extends DataMessage {
	public BeforeDisposeBrowserMessage(int uid) {
		super(MessageType.BeforeDisposeBrowser, uid);
	}
}
