// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class ForwardKeyboardMessage extends DataMessage {
	@MessageField
	private int _eventType;
	@MessageField
	private int _nativeKeyCode;
	@MessageField
	private boolean _systemKey;
	@MessageField
	private char _keyChar;
	@MessageField
	private long _lParam;
	@MessageField
	private int _modifiers;

	public ForwardKeyboardMessage(int uid, int eventType, int nativeKeyCode, boolean systemKey, char keyChar, long lParam, int modifiers) {
		super(MessageType.ForwardKeyboard, uid);
		_eventType = eventType;
		_nativeKeyCode = nativeKeyCode;
		_systemKey = systemKey;
		_keyChar = keyChar;
		_lParam = lParam;
		_modifiers = modifiers;
	}
}
