// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits for a latch; throws the given exception when it does not open within 500 seconds or the wait is interrupted. */
public final class LatchUtil {
	private static final long TIMEOUT_SECONDS = 500;

	private LatchUtil() {
	}

	public static void await(CountDownLatch latch, RuntimeException failure) {
		try {
			if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				throw failure;
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw failure;
		}
	}
}
