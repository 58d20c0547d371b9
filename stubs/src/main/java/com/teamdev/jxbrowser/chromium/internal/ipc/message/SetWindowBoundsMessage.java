// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.Rectangle;

/** The bounds of the window that holds a browser's view. */
public class SetWindowBoundsMessage extends DataMessage {
	@MessageField
	public Rectangle bounds;

	public SetWindowBoundsMessage() {
		super(MessageUIDGenerator.generate());
	}
}
