package com.calsatro.common.plugin;

import java.util.List;

/**
 * What an add-on jar offers: its plugins of one kind. Each add-on names its factory class
 * CommandFactoryImpl (in any package), which HotFactoryLocator finds and instantiates.
 */
public interface Factory<T> {

	/**
	 * Called on an instance made through its no-argument constructor.
	 */
	List<T> getPlugins();
}
