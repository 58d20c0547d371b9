// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnHandleLoadMessage extends DataMessage {
	@MessageField
	private String _url;
	@MessageField
	private int _loadType;
	@MessageField
	private int _loadPolicy;
	@MessageField
	private boolean _redirect;
	@MessageField
	private boolean _backForward;
	@MessageField
	private boolean _cancel;

	public OnHandleLoadMessage(int uid, String url, int loadType, int loadPolicy, boolean redirect, boolean backForward) {
		super(MessageType.OnHandleLoadMessage, uid);
		_url = url;
		_loadType = loadType;
		_loadPolicy = loadPolicy;
		_redirect = redirect;
		_backForward = backForward;
	}

	public String getURL() {
		return _url;
	}

	public int getLoadType() {
		return _loadType;
	}

	public int getLoadPolicy() {
		return _loadPolicy;
	}

	public boolean isRedirect() {
		return _redirect;
	}

	public boolean isBackForward() {
		return _backForward;
	}

	public boolean isCancel() {
		return _cancel;
	}

	public void setCancel(boolean cancel) {
		_cancel = cancel;
	}
}
