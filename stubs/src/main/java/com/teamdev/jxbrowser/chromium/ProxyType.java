// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** How a browser context reaches the network. */
public enum ProxyType {
	DIRECT, AUTO_DETECT, URL, CUSTOM, HTTP, HTTPS, SOCKS4, SOCKS5;

	/** The proxy scheme the native process reports (Chromium's ProxyServer::Scheme bits). */
	public static ProxyType from(int schema) {
		switch (schema) {
		case 2:
			return DIRECT;
		case 4:
			return HTTP;
		case 8:
			return SOCKS4;
		case 16:
			return SOCKS5;
		case 32:
			return HTTPS;
		default:
			return CUSTOM;
		}
	}
}
