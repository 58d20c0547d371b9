// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PluginFilter;
import com.teamdev.jxbrowser.chromium.PluginManager;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;

public class PluginManagerImpl implements PluginManager {
	private final Channel _channel;
	private volatile PluginFilter _filter;

	public PluginManagerImpl(Channel channel) {
		_channel = channel;
	}

	@Override
	public PluginFilter getPluginFilter() {
		return _filter;
	}

	@Override
	public void setPluginFilter(PluginFilter filter) {
		// Only stored here, unlike JxBrowser, where the filter decides which plugins load.
		_filter = filter;
	}

	@Override
	public String toString() {
		return "Plugins of " + _channel;
	}
}
