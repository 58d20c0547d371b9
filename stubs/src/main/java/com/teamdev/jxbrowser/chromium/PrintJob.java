// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.PrintJobListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A print request: its settings and the listeners told when printing is done. */
public class PrintJob {
	private final PrintSettings _settings;
	private final List<PrintJobListener> _listeners = new CopyOnWriteArrayList<>();

	public PrintJob(PrintSettings settings) {
		_settings = settings;
	}

	public PrintSettings getPrintSettings() {
		return _settings;
	}

	public void addPrintJobListener(PrintJobListener listener) {
		_listeners.add(listener);
	}

	public List<PrintJobListener> getPrintJobListeners() {
		return List.copyOf(_listeners);
	}
}
