// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A browser context's proxy settings: the kind, the proxy rules, the hosts that bypass them, or a PAC script URL. */
public class ProxyConfig {
	private final ProxyType _type;
	private final String _rules;
	private final String _bypassRules;
	private final String _autoConfigURL;

	public ProxyConfig(ProxyType type, String rules, String bypassRules, String autoConfigURL) {
		_type = type;
		_rules = rules;
		_bypassRules = bypassRules;
		_autoConfigURL = autoConfigURL;
	}

	/** A direct connection, without a proxy. */
	public static ProxyConfig direct() {
		return new ProxyConfig(ProxyType.DIRECT, "", "", "");
	}

	public ProxyType getType() {
		return _type;
	}

	public String getRules() {
		return _rules;
	}

	public String getBypassRules() {
		return _bypassRules;
	}

	public String getAutoConfigURL() {
		return _autoConfigURL;
	}
}
