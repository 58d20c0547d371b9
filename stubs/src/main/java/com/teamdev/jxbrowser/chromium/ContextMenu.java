// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

import java.util.ArrayList;
import java.util.List;

/** The items of a context menu the page asked for, and the browser channel that the chosen one goes back to. */
public class ContextMenu {
	private final List<String> _items;
	private final Channel _channel;

	public ContextMenu(List<String> items, Channel channel) {
		_items = new ArrayList<>(items);
		_channel = channel;
	}

	@Override
	public String toString() {
		return "Context menu " + _items + " on " + _channel;
	}
}
