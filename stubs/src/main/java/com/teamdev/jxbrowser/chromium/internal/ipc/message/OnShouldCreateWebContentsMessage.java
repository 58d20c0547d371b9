// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnShouldCreateWebContentsMessage extends DataMessage {
	@MessageField
	private String _frameName;
	@MessageField
	private String _targetURL;
	@MessageField
	private boolean _shouldCreate;

	public OnShouldCreateWebContentsMessage(int uid, String frameName, String targetURL) {
		super(MessageType.OnShouldCreateWebContents, uid);
		_frameName = frameName;
		_targetURL = targetURL;
	}

	public String getFrameName() {
		return _frameName;
	}

	public String getTargetURL() {
		return _targetURL;
	}

	public void setShouldCreate(boolean shouldCreate) {
		_shouldCreate = shouldCreate;
	}
}
