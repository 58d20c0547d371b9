// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.util.concurrent.atomic.AtomicInteger;

/** Identifiers for new channels, unique in this JVM. */
public final class ChannelIDGenerator {
	private static final AtomicInteger _next = new AtomicInteger(1);

	private ChannelIDGenerator() {
	}

	public static int generate() {
		return _next.getAndIncrement();
	}
}
