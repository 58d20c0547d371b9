// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class IsLoadingMessage extends DataMessage {
	@MessageField
	private boolean _loading;

	public IsLoadingMessage(int uid) {
		super(MessageType.IsLoading, uid);
	}

	public boolean isLoading() {
		return _loading;
	}

	public void setLoading(boolean loading) {
		_loading = loading;
	}
}
