// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnRunAuthDialogMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private int _dialogID;
	@MessageField
	private String _url;
	@MessageField
	private String _host;
	@MessageField
	private int _port;
	@MessageField
	private boolean _proxy;
	@MessageField
	private String _scheme;
	@MessageField
	private String _realm;

	public OnRunAuthDialogMessage(int uid, int browserContextId, int dialogID, String url, String host, int port, boolean proxy, String scheme, String realm) {
		super(MessageType.OnRunAuthDialog, uid);
		_browserContextId = browserContextId;
		_dialogID = dialogID;
		_url = url;
		_host = host;
		_port = port;
		_proxy = proxy;
		_scheme = scheme;
		_realm = realm;
	}

	public int getBrowserContextId() {
		return _browserContextId;
	}

	public int getDialogID() {
		return _dialogID;
	}

	public String getURL() {
		return _url;
	}

	public String getHost() {
		return _host;
	}

	public int getPort() {
		return _port;
	}

	public boolean isProxy() {
		return _proxy;
	}

	public String getScheme() {
		return _scheme;
	}

	public String getRealm() {
		return _realm;
	}
}
