// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The native shared-memory library: on macOS, callers that wait on the JavaFX application thread let it run its
 * pending native tasks. No native library is loaded here, so there are none; waiting callers just yield.
 */
public final class SharedMemoryLibrary {
	private static final SharedMemoryLibrary _instance = new SharedMemoryLibrary();

	private SharedMemoryLibrary() {
	}

	public static SharedMemoryLibrary getInstance() {
		return _instance;
	}

	public void runPendingTasks() {
		Thread.yield();
	}

	/** Writes the bytes to the file; false when it cannot be written. */
	public boolean writeToFile(byte[] data, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
