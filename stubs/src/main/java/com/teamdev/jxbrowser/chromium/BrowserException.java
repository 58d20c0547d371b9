// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class BrowserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BrowserException(String message) {
		super(message);
	}
}
