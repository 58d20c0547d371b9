// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetZoomLevelMessage extends DataMessage {
	@MessageField
	private double _zoomLevel;

	public GetZoomLevelMessage(int uid) {
		super(MessageType.GetZoomLevel, uid);
	}

	public double getZoomLevel() {
		return _zoomLevel;
	}

	public void setZoomLevel(double zoomLevel) {
		_zoomLevel = zoomLevel;
	}
}
