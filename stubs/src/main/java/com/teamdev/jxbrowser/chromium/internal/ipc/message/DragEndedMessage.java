// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** A drag from the page ended, at the given point, with the given operation. */
public class DragEndedMessage extends DataMessage {
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private int _screenX;
	@MessageField
	private int _screenY;
	@MessageField
	private int _operation;

	public DragEndedMessage(int uid) {
		super(MessageType.DragEnded, uid);
	}

	public DragEndedMessage(int uid, int x, int y, int screenX, int screenY, int operation) {
		super(MessageType.DragEnded, uid);
		_x = x;
		_y = y;
		_screenX = screenX;
		_screenY = screenY;
		_operation = operation;
	}
}
