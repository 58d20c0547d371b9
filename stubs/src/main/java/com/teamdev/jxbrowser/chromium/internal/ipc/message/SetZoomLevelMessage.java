// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class SetZoomLevelMessage extends DataMessage {
	@MessageField
	private double _zoomLevel;

	public SetZoomLevelMessage(int uid, double zoomLevel) {
		super(MessageType.SetZoomLevel, uid);
		_zoomLevel = zoomLevel;
	}

	public double getZoomLevel() {
		return _zoomLevel;
	}
}
