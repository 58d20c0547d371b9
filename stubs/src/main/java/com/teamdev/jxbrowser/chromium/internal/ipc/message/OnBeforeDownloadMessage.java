// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnBeforeDownloadMessage extends DataMessage {
	@MessageField
	private int _id;
	@MessageField
	private String _url;
	@MessageField
	private String _mimeType;
	@MessageField
	private String _destinationFile;
	@MessageField
	private int _percentComplete;
	@MessageField
	private long _receivedBytes;
	@MessageField
	private long _totalBytes;
	@MessageField
	private long _currentSpeed;
	@MessageField
	private boolean _paused;
	@MessageField
	private boolean _canceled;
	@MessageField
	private boolean _completed;

	public OnBeforeDownloadMessage(int uid, int id, String url, String mimeType, String destinationFile, int percentComplete, long receivedBytes, long totalBytes, long currentSpeed, boolean paused, boolean canceled, boolean completed) {
		super(MessageType.OnBeforeDownload, uid);
		_id = id;
		_url = url;
		_mimeType = mimeType;
		_destinationFile = destinationFile;
		_percentComplete = percentComplete;
		_receivedBytes = receivedBytes;
		_totalBytes = totalBytes;
		_currentSpeed = currentSpeed;
		_paused = paused;
		_canceled = canceled;
		_completed = completed;
	}

	public int getID() {
		return _id;
	}

	public String getURL() {
		return _url;
	}

	public String getMimeType() {
		return _mimeType;
	}

	public String getDestinationFile() {
		return _destinationFile;
	}

	public int getPercentComplete() {
		return _percentComplete;
	}

	public long getReceivedBytes() {
		return _receivedBytes;
	}

	public long getTotalBytes() {
		return _totalBytes;
	}

	public long getCurrentSpeed() {
		return _currentSpeed;
	}

	public boolean isPaused() {
		return _paused;
	}

	public boolean isCanceled() {
		return _canceled;
	}

	public boolean isCompleted() {
		return _completed;
	}
}
