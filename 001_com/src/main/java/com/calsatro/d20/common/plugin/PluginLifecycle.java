package com.calsatro.d20.common.plugin;

import com.calsatro.common.plugin.HotFactoryLocator;
import com.calsatro.d20.laf.BlockerView;

/**
 * The add-ons an app runs that come as stored jar bytes: each one added is loaded at once, its
 * factories found the way the add-on folders' are.
 */
public class PluginLifecycle {

	private final HotFactoryLocator<Object> _locator;

	/**
	 * @param dir the folder of the add-on jars kept as files, loaded along with the added ones
	 */
	public PluginLifecycle(String dir) {
		_locator = new HotFactoryLocator<Object>(dir);
	}

	/**
	 * blocker is used unconditionally here, so it must not be null. Adding under a byte key
	 * already in use replaces that jar's bytes.
	 */
	public void add(String byteKey, byte[] data, BlockerView blocker) {
		blocker.updateMessage("Loading add-on " + byteKey + "...");
		_locator.injectOrReplaceJarBytes(byteKey, data);
		// The rescan comes after the bytes are in, so it picks up the jar just added.
		_locator.scanForJarChanges();
	}
}
