// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A browser's plugins: the filter that decides which may run. */
public interface PluginManager {
	PluginFilter getPluginFilter();

	void setPluginFilter(PluginFilter filter);
}
