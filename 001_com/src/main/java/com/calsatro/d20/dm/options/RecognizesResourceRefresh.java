package com.calsatro.d20.dm.options;

/**
 * A gump or app that redraws itself when the Judge's resources (RES images) were refreshed.
 */
public interface RecognizesResourceRefresh {
	void recognizeResourceRefresh();
}
