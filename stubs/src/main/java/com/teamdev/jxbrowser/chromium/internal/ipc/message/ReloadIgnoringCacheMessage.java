// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class ReloadIgnoringCacheMessage extends DataMessage {
	@MessageField
	private boolean _noPostPrompt;

	public ReloadIgnoringCacheMessage(int uid, boolean noPostPrompt) {
		super(MessageType.ReloadIgnoringCache, uid);
		_noPostPrompt = noPostPrompt;
	}

	public boolean isNoPostPrompt() {
		return _noPostPrompt;
	}
}
