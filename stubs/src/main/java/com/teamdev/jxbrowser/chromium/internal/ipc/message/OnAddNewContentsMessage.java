// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

public class OnAddNewContentsMessage extends DataMessage {
	@MessageField
	private int _channelId;
	@MessageField
	private Rectangle _initialBounds;

	public OnAddNewContentsMessage(int uid, int channelId, Rectangle initialBounds) {
		super(MessageType.OnAddNewContents, uid);
		_channelId = channelId;
		_initialBounds = initialBounds;
	}

	public int getChannelId() {
		return _channelId;
	}

	public Rectangle getInitialBounds() {
		return _initialBounds;
	}
}
