// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class SetZoomMessage extends DataMessage {
	@MessageField
	private int _zoom;

	public SetZoomMessage(int uid, int zoom) {
		super(MessageType.SetZoom, uid);
		_zoom = zoom;
	}

	public int getZoom() {
		return _zoom;
	}
}
