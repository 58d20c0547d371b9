// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class CreateBrowserMessage extends DataMessage {
	@MessageField
	private int _channelId;
	@MessageField
	private int _contextId;
	@MessageField
	private String _cacheDir;
	@MessageField
	private String _memoryDir;
	@MessageField
	private String _dataDir;
	@MessageField
	private String _acceptLanguage;
	@MessageField
	private int _proxyType;
	@MessageField
	private String _proxyRules;
	@MessageField
	private String _proxyBypassRules;
	@MessageField
	private String _proxyAutoConfigURL;
	@MessageField
	private double _defaultZoomLevel;
	@MessageField
	private boolean _lightweight;

	public CreateBrowserMessage(int uid, int channelId, int contextId, String cacheDir, String memoryDir, String dataDir, String acceptLanguage, int proxyType, String proxyRules, String proxyBypassRules, String proxyAutoConfigURL, double defaultZoomLevel, boolean lightweight) {
		super(MessageType.CreateBrowser, uid);
		_channelId = channelId;
		_contextId = contextId;
		_cacheDir = cacheDir;
		_memoryDir = memoryDir;
		_dataDir = dataDir;
		_acceptLanguage = acceptLanguage;
		_proxyType = proxyType;
		_proxyRules = proxyRules;
		_proxyBypassRules = proxyBypassRules;
		_proxyAutoConfigURL = proxyAutoConfigURL;
		_defaultZoomLevel = defaultZoomLevel;
		_lightweight = lightweight;
	}

	public int getChannelId() {
		return _channelId;
	}

	public double getDefaultZoomLevel() {
		return _defaultZoomLevel;
	}
}
