// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnRenderViewCreatedMessage extends DataMessage {
	public OnRenderViewCreatedMessage(int uid) {
		super(MessageType.OnRenderViewCreated, uid);
	}
}
