// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.os;

/** Thrown when the operating system or the JRE is not supported. */
public class EnvironmentException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EnvironmentException(String message) {
		super(message);
	}
}
