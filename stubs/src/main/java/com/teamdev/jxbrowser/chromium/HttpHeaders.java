// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** HTTP headers by name; names are matched without regard to case. */
public interface HttpHeaders {
	String getHeader(String name);

	void setHeader(String name, String value);
}
