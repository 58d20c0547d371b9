// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class HostPortPair {
	private final String _host;
	private final int _port;

	public HostPortPair(String host, int port) {
		_host = host;
		_port = port;
	}

	@Override
	public String toString() {
		return _host + ":" + _port;
	}
}
