// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.List;

/** Asks the provider which of the devices is the default one. */
public class MediaStreamDeviceRequest {
	private final MediaStreamType _type;
	private final List<MediaStreamDevice> _devices;
	private MediaStreamDevice _default;

	public MediaStreamDeviceRequest(MediaStreamType type, List<MediaStreamDevice> devices, int defaultIndex) {
		_type = type;
		_devices = new ArrayList<>(devices);
		_default = defaultIndex >= 0 && defaultIndex < devices.size() ? devices.get(defaultIndex) : null;
	}

	public MediaStreamType getMediaStreamType() {
		return _type;
	}

	public List<MediaStreamDevice> getMediaStreamDevices() {
		return new ArrayList<>(_devices);
	}

	public void setDefaultMediaStreamDevice(MediaStreamDevice device) {
		_default = device;
	}

	public MediaStreamDevice getDefaultMediaStreamDevice() {
		return _default;
	}
}
