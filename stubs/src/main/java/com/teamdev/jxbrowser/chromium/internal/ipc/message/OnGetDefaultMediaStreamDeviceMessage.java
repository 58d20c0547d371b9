// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnGetDefaultMediaStreamDeviceMessage extends DataMessage {
	@MessageField
	private String _devices;
	@MessageField
	private int _mediaType;
	@MessageField
	private int _deviceIndex;

	public OnGetDefaultMediaStreamDeviceMessage(int uid, String devices, int mediaType) {
		super(MessageType.OnGetDefaultMediaStreamDevice, uid);
		_devices = devices;
		_mediaType = mediaType;
	}

	public String getDevices() {
		return _devices;
	}

	public int getMediaType() {
		return _mediaType;
	}

	public void setDeviceIndex(int deviceIndex) {
		_deviceIndex = deviceIndex;
	}
}
