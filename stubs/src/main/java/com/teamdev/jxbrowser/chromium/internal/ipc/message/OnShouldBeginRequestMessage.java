// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnShouldBeginRequestMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private String _url;
	@MessageField
	private String _method;
	@MessageField
	private int _resourceType;
	@MessageField
	private boolean _cancel;

	public OnShouldBeginRequestMessage(int uid, int browserContextId, String url, String method, int resourceType) {
		super(MessageType.OnShouldBeginRequest, uid);
		_browserContextId = browserContextId;
		_url = url;
		_method = method;
		_resourceType = resourceType;
	}

	public int getBrowserContextId() {
		return _browserContextId;
	}

	public String getURL() {
		return _url;
	}

	public String getMethod() {
		return _method;
	}

	public int getResourceType() {
		return _resourceType;
	}

	public void setCancel(boolean cancel) {
		_cancel = cancel;
	}
}
