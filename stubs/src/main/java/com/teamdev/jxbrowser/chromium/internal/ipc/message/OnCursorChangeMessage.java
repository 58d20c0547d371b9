// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The cursor over the view changed; a custom cursor comes with its ARGB pixels. */
public class OnCursorChangeMessage extends DataMessage {
	@MessageField
	private int _cursorType;
	@MessageField
	private byte[] _pixels;
	@MessageField
	private int _width;
	@MessageField
	private int _height;

	public OnCursorChangeMessage(int uid, int cursorType, byte[] pixels, int width, int height) {
		super(MessageType.OnCursorChange, uid);
		_cursorType = cursorType;
		_pixels = pixels;
		_width = width;
		_height = height;
	}

	public int getCursorType() {
		return _cursorType;
	}

	public byte[] getPixels() {
		return _pixels;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
