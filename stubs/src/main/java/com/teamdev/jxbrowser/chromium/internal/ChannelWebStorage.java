// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.WebStorage;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/** A frame's web storage, reached through the render channel. */
public class ChannelWebStorage implements WebStorage {
	private final Channel _renderChannel;
	private final long _frameId;
	private final WebStorageType _type;

	public ChannelWebStorage(Channel renderChannel, long frameId, WebStorageType type) {
		_renderChannel = renderChannel;
		_frameId = frameId;
		_type = type;
	}

	@Override
	public String toString() {
		return _type + " storage of frame " + _frameId + " on " + _renderChannel;
	}
}
