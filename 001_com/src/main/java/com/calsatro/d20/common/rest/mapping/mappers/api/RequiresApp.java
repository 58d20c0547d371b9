package com.calsatro.d20.common.rest.mapping.mappers.api;

import com.calsatro.d20.common.AbstractApp;

/**
 * A mapper that looks things up in the running app, which is handed to it before use.
 */
public interface RequiresApp {

	/**
	 * The converter and updater hand the app on through their own setAbstractApp, which must run
	 * before the mapper is used.
	 */
	void setAbstractApp(AbstractApp abstractApp);
}
