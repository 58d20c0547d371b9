// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

public abstract class IPCChannelAdapter implements IPCChannelListener {
	@Override
	public void onChannelAdded(Channel channel) {
	}

	@Override
	public void onChannelRemoved(Channel channel) {
	}

	@Override
	public void onMainChannelAdded(Channel channel) {
	}

	@Override
	public void onMainChannelRemoved(Channel channel) {
	}
}
