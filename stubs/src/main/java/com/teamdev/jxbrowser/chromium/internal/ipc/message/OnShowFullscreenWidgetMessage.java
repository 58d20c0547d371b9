// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnShowFullscreenWidgetMessage extends DataMessage {
	@MessageField
	private int _channelId;

	public OnShowFullscreenWidgetMessage(int uid, int channelId) {
		super(MessageType.OnShowFullscreenWidget, uid);
		_channelId = channelId;
	}

	public int getChannelId() {
		return _channelId;
	}
}
