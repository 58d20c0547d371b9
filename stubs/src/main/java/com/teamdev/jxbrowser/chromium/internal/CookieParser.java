// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.util.ArrayList;
import java.util.List;

/** Splits a Cookie header value ("a=1; b=2") into its "name=value" cookies. */
public final class CookieParser {
	private CookieParser() {
	}

	public static List<String> parseCookiesString(String cookies) {
		List<String> result = new ArrayList<>();
		for (String cookie : cookies.split(";")) {
			if (!cookie.trim().isEmpty()) {
				result.add(cookie.trim());
			}
		}
		return result;
	}
}
