// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class ForwardMouseMessage extends DataMessage {
	@MessageField
	private int _eventType;
	@MessageField
	private int _x;
	@MessageField
	private int _y;
	@MessageField
	private int _globalX;
	@MessageField
	private int _globalY;
	@MessageField
	private int _windowX;
	@MessageField
	private int _windowY;
	@MessageField
	private int _button;
	@MessageField
	private int _clickCount;
	@MessageField
	private long _timestamp;
	@MessageField
	private int _modifiers;

	public ForwardMouseMessage(int uid, int eventType, int x, int y, int globalX, int globalY, int windowX, int windowY, int button, int clickCount, long timestamp, int modifiers) {
		super(MessageType.ForwardMouse, uid);
		_eventType = eventType;
		_x = x;
		_y = y;
		_globalX = globalX;
		_globalY = globalY;
		_windowX = windowX;
		_windowY = windowY;
		_button = button;
		_clickCount = clickCount;
		_timestamp = timestamp;
		_modifiers = modifiers;
	}
}
