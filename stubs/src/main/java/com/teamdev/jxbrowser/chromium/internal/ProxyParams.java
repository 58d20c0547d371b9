// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.ProxyConfig;

/** A ProxyConfig as CreateBrowserMessage carries it. */
public final class ProxyParams {
	private final int _proxyType;
	private final String _proxyRules;
	private final String _proxyBypassRules;
	private final String _proxyAutoConfigURL;

	private ProxyParams(int proxyType, String proxyRules, String proxyBypassRules, String proxyAutoConfigURL) {
		_proxyType = proxyType;
		_proxyRules = proxyRules;
		_proxyBypassRules = proxyBypassRules;
		_proxyAutoConfigURL = proxyAutoConfigURL;
	}

	public static ProxyParams from(ProxyConfig config) {
		return new ProxyParams(config.getType().ordinal(), config.getRules(), config.getBypassRules(),
				config.getAutoConfigURL());
	}

	public int getProxyType() {
		return _proxyType;
	}

	public String getProxyRules() {
		return _proxyRules;
	}

	public String getProxyBypassRules() {
		return _proxyBypassRules;
	}

	public String getProxyAutoConfigURL() {
		return _proxyAutoConfigURL;
	}
}
