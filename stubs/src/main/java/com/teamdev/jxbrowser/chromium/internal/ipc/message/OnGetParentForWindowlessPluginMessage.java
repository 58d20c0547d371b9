// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** A windowless plugin asks for its parent window's native handle. */
public class OnGetParentForWindowlessPluginMessage extends DataMessage {
	@MessageField
	private long _handle;

	public OnGetParentForWindowlessPluginMessage(int uid, long handle) {
		super(MessageType.OnGetParentForWindowlessPlugin, uid);
		_handle = handle;
	}

	public long getHandle() {
		return _handle;
	}

	public void setHandle(long handle) {
		_handle = handle;
	}
}
