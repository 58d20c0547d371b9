// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.os.Environment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * What browsers of one context share: the connection to the browser process, the data, cache and memory folders,
 * the accept-language, the proxy settings, the default zoom level and the network service.
 */
public class BrowserContext {
	private static final AtomicInteger _nextId = new AtomicInteger(1);
	private static BrowserContext _defaultContext;

	private final int _id = _nextId.getAndIncrement();
	private final IPC _ipc = new IPC();
	private final String _dataDir;
	private final ZoomService _zoomService = new ZoomService();
	private NetworkService _networkService;

	private BrowserContext(String dataDir) {
		_dataDir = dataDir;
	}

	/** The context of browsers created without one; its data folder is the library's default folder. */
	public static synchronized BrowserContext defaultContext() {
		if (_defaultContext == null) {
			_defaultContext = new BrowserContext(Environment.defaultChromiumDir().resolve("data").toString());
		}
		return _defaultContext;
	}

	/** The connection to the browser process. */
	IPC a() {
		return _ipc;
	}

	public synchronized NetworkService getNetworkService() {
		if (_networkService == null) {
			_networkService = new NetworkService(_id, _ipc);
		}
		return _networkService;
	}

	public ZoomService getZoomService() {
		return _zoomService;
	}

	public ProxyConfig getProxyConfig() {
		return ProxyConfig.direct();
	}

	int getIdentifier() {
		return _id;
	}

	public String getDataDir() {
		return _dataDir;
	}

	String getCacheDir() {
		return _dataDir + "/Cache";
	}

	/** Only in-memory contexts have a memory folder. */
	String getMemoryDir() {
		return "";
	}

	public String getAcceptLanguage() {
		return "en-us,en";
	}
}
