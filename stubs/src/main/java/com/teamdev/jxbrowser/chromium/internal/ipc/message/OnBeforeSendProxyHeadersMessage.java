// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnBeforeSendProxyHeadersMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private long _requestId;
	@MessageField
	private String _url;
	@MessageField
	private String _method;
	@MessageField
	private String _originalHeaders;
	@MessageField
	private boolean _didProxyBypass;
	@MessageField
	private boolean _didUsePacScript;
	@MessageField
	private String _host;
	@MessageField
	private int _port;
	@MessageField
	private int _schema;
	@MessageField
	private String _overrideHeaders;

	public OnBeforeSendProxyHeadersMessage(int uid, int browserContextId, long requestId, String url, String method, String originalHeaders, boolean didProxyBypass, boolean didUsePacScript, String host, int port, int schema) {
		super(MessageType.OnBeforeSendProxyHeaders, uid);
		_browserContextId = browserContextId;
		_requestId = requestId;
		_url = url;
		_method = method;
		_originalHeaders = originalHeaders;
		_didProxyBypass = didProxyBypass;
		_didUsePacScript = didUsePacScript;
		_host = host;
		_port = port;
		_schema = schema;
	}

	public int getBrowserContextId() {
		return _browserContextId;
	}

	public long getRequestId() {
		return _requestId;
	}

	public String getURL() {
		return _url;
	}

	public String getMethod() {
		return _method;
	}

	public String getOriginalHeaders() {
		return _originalHeaders;
	}

	public boolean isDidProxyBypass() {
		return _didProxyBypass;
	}

	public boolean isDidUsePacScript() {
		return _didUsePacScript;
	}

	public String getHost() {
		return _host;
	}

	public int getPort() {
		return _port;
	}

	public int getSchema() {
		return _schema;
	}

	public void setOverrideHeaders(String overrideHeaders) {
		_overrideHeaders = overrideHeaders;
	}
}
