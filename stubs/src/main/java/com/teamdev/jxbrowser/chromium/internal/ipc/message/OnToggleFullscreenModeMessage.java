// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnToggleFullscreenModeMessage extends DataMessage {
	@MessageField
	private boolean _fullScreenEnabled;

	public OnToggleFullscreenModeMessage(int uid, boolean fullScreenEnabled) {
		super(MessageType.OnToggleFullscreen, uid);
		_fullScreenEnabled = fullScreenEnabled;
	}

	public boolean isFullScreenEnabled() {
		return _fullScreenEnabled;
	}
}
