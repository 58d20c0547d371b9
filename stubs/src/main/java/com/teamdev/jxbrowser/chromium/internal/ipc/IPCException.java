// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

public class IPCException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IPCException(String message) {
		super(message);
	}
}
