// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A server or proxy asks for credentials; the delegate sets them and returns true, or returns false to cancel. */
public class AuthRequiredParams {
	private final String _url;
	private final String _host;
	private final int _port;
	private final boolean _proxy;
	private final String _scheme;
	private final String _realm;
	private String _username = "";
	private String _password = "";

	public AuthRequiredParams(String url, String host, int port, boolean proxy, String scheme, String realm) {
		_url = url;
		_host = host;
		_port = port;
		_proxy = proxy;
		_scheme = scheme;
		_realm = realm;
	}

	public void setUsername(String username) {
		_username = username;
	}

	public String getUsername() {
		return _username;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getPassword() {
		return _password;
	}

	@Override
	public String toString() {
		return (_proxy ? "Proxy " : "") + _scheme + " auth for " + _url + " at " + _host + ":" + _port + " realm " + _realm;
	}
}
