// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.events;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;

public abstract class ChannelAdapter implements ChannelListener {
	@Override
	public void onMessageReceived(Message message) {
	}
}
