// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.util.concurrent.atomic.AtomicInteger;

public final class SearchRequestIDGenerator {
	private static final AtomicInteger _next = new AtomicInteger(1);

	private SearchRequestIDGenerator() {
	}

	public static int generate() {
		return _next.getAndIncrement();
	}
}
