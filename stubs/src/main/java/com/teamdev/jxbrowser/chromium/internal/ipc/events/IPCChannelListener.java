// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

/** Told when the native process opens or closes a channel. */
public interface IPCChannelListener {
	void onChannelAdded(Channel channel);

	void onChannelRemoved(Channel channel);

	void onMainChannelAdded(Channel channel);

	void onMainChannelRemoved(Channel channel);
}
