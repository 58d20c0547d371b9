// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class ForwardMouseWheelMessage extends DataMessage {
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private int _offsetX;
	@MessageField
	private int _offsetY;
	@MessageField
	private int _screenX;
	@MessageField
	private int _screenY;
	@MessageField
	private int _deltaX;
	@MessageField
	private int _deltaY;
	@MessageField
	private int _wheelDelta;
	@MessageField
	private long _timestamp;
	@MessageField
	private int _modifiers;
	@MessageField
	private boolean _precise;
	@MessageField
	private int _scrollMode;

	public ForwardMouseWheelMessage(int uid, int x, int y, int offsetX, int offsetY, int screenX, int screenY, int deltaX, int deltaY, int wheelDelta, long timestamp, int modifiers, boolean precise, int scrollMode) {
		super(MessageType.ForwardMouseWheel, uid);
		_x = x;
		_y = y;
		_offsetX = offsetX;
		_offsetY = offsetY;
		_screenX = screenX;
		_screenY = screenY;
		_deltaX = deltaX;
		_deltaY = deltaY;
		_wheelDelta = wheelDelta;
		_timestamp = timestamp;
		_modifiers = modifiers;
		_precise = precise;
		_scrollMode = scrollMode;
	}
}
