// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.transport2.client;

import java.security.PublicKey;

/**
 * How a client talks to the online service: the object standing for the server (its stub), the
 * callbacks the server may make, and the server's key and locator.
 */
public class ClientConfig {
	private final String _version;
	private Class<?> _serverCallbackInterface;
	private Object _serverStub;
	private Object _serverCallbackBridge;
	private PublicKey _serverPublicKey;
	private Object _serverLocator;
	private boolean _defaultMethodSecurity;

	public ClientConfig(String version) {
		_version = version;
	}

	public void setServerCallbackInterface(Class<?> callbackInterface) {
		_serverCallbackInterface = callbackInterface;
	}

	public void setServerStub(Object serverStub) {
		_serverStub = serverStub;
	}

	public Object getServerStub() {
		return _serverStub;
	}

	public void setServerCallbackBridge(Object bridge) {
		_serverCallbackBridge = bridge;
	}

	public void setServerPublicKey(PublicKey key) {
		_serverPublicKey = key;
	}

	public void setServerLocator(Object locator) {
		_serverLocator = locator;
	}

	public void setDefaultMethodSecurity(boolean secure) {
		_defaultMethodSecurity = secure;
	}
}
