// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/** A browser's cookies, reached through its channel. */
public class ChannelCookieStorage implements CookieStorage {
	private final Channel _channel;

	public ChannelCookieStorage(Channel channel) {
		_channel = channel;
	}

	@Override
	public String toString() {
		return "Cookies of " + _channel;
	}
}
