// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.HttpHeadersEx;

import java.util.LinkedHashMap;
import java.util.Map;

/** Headers read from and written back to the native process's "Name: value" lines, in their order. */
public class HttpHeadersImpl implements HttpHeadersEx {
	private final Map<String, String[]> _headers = new LinkedHashMap<>();

	/** Reads "Name: value" lines separated by CR LF or LF; lines without a colon are skipped. */
	public static HttpHeadersImpl buildFromString(String text) {
		HttpHeadersImpl headers = new HttpHeadersImpl();
		for (String line : text.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	@Override
	public String getHeader(String name) {
		String[] header = _headers.get(name.toLowerCase());
		return header == null ? null : header[1];
	}

	@Override
	public void setHeader(String name, String value) {
		_headers.put(name.toLowerCase(), new String[] { name, value });
	}

	/** The headers as "Name: value" lines joined by the separator. */
	public String getStringRepresentation(String separator) {
		StringBuilder sb = new StringBuilder();
		for (String[] header : _headers.values()) {
			sb.append(sb.length() == 0 ? "" : separator).append(header[0]).append(": ").append(header[1]);
		}
		return sb.toString();
	}
}
