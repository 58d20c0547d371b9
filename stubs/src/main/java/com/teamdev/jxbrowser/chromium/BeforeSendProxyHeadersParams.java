// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Headers about to be sent to a proxy, with how the proxy was chosen. */
public class BeforeSendProxyHeadersParams extends HeadersParams {
	private final boolean _proxyBypassed;
	private final boolean _pacScriptUsed;
	private final ProxyType _proxyType;
	private final HostPortPair _proxy;

	public BeforeSendProxyHeadersParams(long requestId, String url, String method, HttpHeadersEx headers,
			boolean proxyBypassed, boolean pacScriptUsed, ProxyType proxyType, HostPortPair proxy) {
		super(requestId, url, method, headers);
		_proxyBypassed = proxyBypassed;
		_pacScriptUsed = pacScriptUsed;
		_proxyType = proxyType;
		_proxy = proxy;
	}

	@Override
	public String toString() {
		return getURL() + " via " + _proxyType + " " + _proxy + (_proxyBypassed ? " (bypassed)" : "")
				+ (_pacScriptUsed ? " (PAC)" : "");
	}
}
