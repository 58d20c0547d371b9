// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetRemoteDebuggingURLMessage extends DataMessage {
	@MessageField
	private String _remoteDebuggingURL;

	public GetRemoteDebuggingURLMessage(int uid) {
		super(MessageType.GetRemoteDebuggingURL, uid);
	}

	public String getRemoteDebuggingURL() {
		return _remoteDebuggingURL;
	}

	public void setRemoteDebuggingURL(String remoteDebuggingURL) {
		_remoteDebuggingURL = remoteDebuggingURL;
	}
}
