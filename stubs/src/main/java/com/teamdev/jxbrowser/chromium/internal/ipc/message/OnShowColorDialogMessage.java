// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The page asks for a colour picker. */
public class OnShowColorDialogMessage extends DataMessage {
	@MessageField
	private int _color;

	public OnShowColorDialogMessage(int uid, int color) {
		super(MessageType.OnShowColorDialog, uid);
		_color = color;
	}
}
