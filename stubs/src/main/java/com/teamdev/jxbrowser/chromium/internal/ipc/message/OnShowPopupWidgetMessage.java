// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/** A popup (such as a select list) opened on the given channel, at the given bounds. */
public class OnShowPopupWidgetMessage extends DataMessage {
	@MessageField
	private int _channelId;
	@MessageField
	private Rectangle _popupBounds;

	public OnShowPopupWidgetMessage(int uid, int channelId, Rectangle popupBounds) {
		super(MessageType.OnShowPopupWidget, uid);
		_channelId = channelId;
		_popupBounds = popupBounds;
	}

	public int getChannelId() {
		return _channelId;
	}

	public Rectangle getPopupBounds() {
		return _popupBounds;
	}
}
