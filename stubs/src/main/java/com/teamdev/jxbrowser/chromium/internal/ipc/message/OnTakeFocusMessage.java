// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The page gives focus away, to the next (or, reverse, the previous) component. */
public class OnTakeFocusMessage extends DataMessage {
	@MessageField
	private boolean _reverse;

	public OnTakeFocusMessage(int uid, boolean reverse) {
		super(MessageType.OnTakeFocus, uid);
		_reverse = reverse;
	}

	public boolean isReverse() {
		return _reverse;
	}
}
