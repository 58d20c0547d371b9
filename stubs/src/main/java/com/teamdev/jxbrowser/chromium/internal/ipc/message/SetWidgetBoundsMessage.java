// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Where a browser's view is: its location on screen and its bounds in its window. */
public class SetWidgetBoundsMessage extends DataMessage {
	@MessageField
	public int screenX;
	@MessageField
	public int screenY;
	@MessageField
	public int windowX;
	@MessageField
	public int windowY;
	@MessageField
	public int width;
	@MessageField
	public int height;

	public SetWidgetBoundsMessage() {
		super(MessageUIDGenerator.generate());
	}
}
