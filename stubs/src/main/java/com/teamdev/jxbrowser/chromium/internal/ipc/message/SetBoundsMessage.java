// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

public class SetBoundsMessage extends DataMessage {
	@MessageField
	private Rectangle _bounds;

	public SetBoundsMessage(int uid, Rectangle bounds) {
		super(MessageType.SetBounds, uid);
		_bounds = bounds;
	}

	public Rectangle getBounds() {
		return _bounds;
	}
}
