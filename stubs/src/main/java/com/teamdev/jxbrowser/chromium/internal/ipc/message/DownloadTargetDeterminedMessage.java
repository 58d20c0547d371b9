// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class DownloadTargetDeterminedMessage extends DataMessage {
	@MessageField
	private int _id;
	@MessageField
	private String _path;
	@MessageField
	private boolean _cancel;

	public DownloadTargetDeterminedMessage(int uid, int id, String path, boolean cancel) {
		super(MessageType.DownloadTargetDetermined, uid);
		_id = id;
		_path = path;
		_cancel = cancel;
	}

	public int getID() {
		return _id;
	}

	public String getPath() {
		return _path;
	}

	public boolean isCancel() {
		return _cancel;
	}
}
