// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.net.Socket;

/** Describes a channel's socket in log lines. */
public class SocketInfo {
	private final String _description;

	public SocketInfo(Socket socket) {
		_description = socket.getLocalPort() + " -> " + socket.getRemoteSocketAddress();
	}

	@Override
	public String toString() {
		return "socket " + _description;
	}
}
