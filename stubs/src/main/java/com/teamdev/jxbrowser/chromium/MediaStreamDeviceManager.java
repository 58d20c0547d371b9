// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/** Holds the provider asked for default capture devices of a browser. */
public class MediaStreamDeviceManager {
	private final Channel _channel;
	private MediaStreamDeviceProvider _provider;

	public MediaStreamDeviceManager(Channel channel) {
		_channel = channel;
	}

	public void setMediaStreamDeviceProvider(MediaStreamDeviceProvider provider) {
		_provider = provider;
	}

	public MediaStreamDeviceProvider getMediaStreamDeviceProvider() {
		return _provider;
	}

	@Override
	public String toString() {
		return "Media stream devices of " + _channel;
	}
}
