// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.CacheStorage;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ClearCacheMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

/** A browser's HTTP cache, reached through its channel. */
public class ChannelCacheStorage implements CacheStorage {
	private final Channel _channel;
	private final ChromiumEventQueue _eventQueue;

	public ChannelCacheStorage(Channel channel, ChromiumEventQueue eventQueue) {
		_channel = channel;
		_eventQueue = eventQueue;
	}

	@Override
	public void clearCache() {
		if (!_channel.isClosed()) {
			_channel.send(new ClearCacheMessage(MessageUIDGenerator.generate()));
		}
	}

	@Override
	public String toString() {
		return "Cache of " + _channel + " (" + _eventQueue + ")";
	}
}
