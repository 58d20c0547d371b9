// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class FrameSetBoundsMessage extends DataMessage {
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private int _width;
	@MessageField
	private int _height;

	public FrameSetBoundsMessage(int uid, int x, int y, int width, int height) {
		super(MessageType.FrameSetBounds, uid);
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
