// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.util.concurrent.atomic.AtomicInteger;

/** Unique message identifiers. */
public final class MessageUIDGenerator {
	private static final AtomicInteger _next = new AtomicInteger(1);

	private MessageUIDGenerator() {
	}

	public static int generate() {
		return _next.getAndIncrement();
	}
}
