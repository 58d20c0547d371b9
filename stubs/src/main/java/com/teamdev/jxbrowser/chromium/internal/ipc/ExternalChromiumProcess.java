// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.io.File;

/** The native browser executable in the Chromium folder; no such process is started here (see IPC). */
public abstract class ExternalChromiumProcess {
	private final File _executable;

	protected ExternalChromiumProcess(String chromiumDir, String executableName) {
		_executable = new File(chromiumDir, executableName);
	}

	@Override
	public String toString() {
		return _executable.getAbsolutePath();
	}
}
