// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.DownloadItem;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

import java.io.File;

/** A download's state as the native process last reported it. */
public class MutableDownloadItem implements DownloadItem {
	/**
	 * Every field is final, so an item never changes and a newer report needs a new item. Only the
	 * ID and the destination file have getters; the rest shows only in toString.
	 */
	private final Browser _browser;
	private final Channel _mainChannel;
	private final Channel _browserChannel;
	private final File _destinationFile;
	private final int _percentComplete;
	private final long _receivedBytes;
	private final long _totalBytes;
	private final long _currentSpeed;
	private final boolean _paused;
	private final boolean _canceled;
	private final boolean _completed;
	private final String _mimeType;
	private final String _url;
	private final int _id;

	/**
	 * Values are stored as given, without checks. The percentage is not worked out from the byte
	 * counts, so the two can disagree.
	 */
	public MutableDownloadItem(Browser browser, Channel mainChannel, Channel browserChannel, File destinationFile,
			int percentComplete, long receivedBytes, long totalBytes, long currentSpeed, boolean paused,
			boolean canceled, boolean completed, String mimeType, String url, int id) {
		_browser = browser;
		_mainChannel = mainChannel;
		_browserChannel = browserChannel;
		_destinationFile = destinationFile;
		_percentComplete = percentComplete;
		_receivedBytes = receivedBytes;
		_totalBytes = totalBytes;
		_currentSpeed = currentSpeed;
		_paused = paused;
		_canceled = canceled;
		_completed = completed;
		_mimeType = mimeType;
		_url = url;
		_id = id;
	}

	@Override
	public int getID() {
		return _id;
	}

	@Override
	public File getDestinationFile() {
		return _destinationFile;
	}

	@Override
	public String toString() {
		// Null fields print as "null"; the browser and channels print by their own toString.
		return "Download " + _id + " of " + _url + " (" + _mimeType + ") to " + _destinationFile + ": " + _percentComplete
				+ "%, " + _receivedBytes + "/" + _totalBytes + " bytes at " + _currentSpeed + " B/s"
				+ (_paused ? ", paused" : "") + (_canceled ? ", canceled" : "") + (_completed ? ", complete" : "")
				+ " (" + _browser + ", " + _browserChannel + ", " + _mainChannel + ")";
	}
}
