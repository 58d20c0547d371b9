/*
 * Binds images of the "markers" category, without scaling, as ensureStandardSize is not
 * overridden.
 */
package com.calsatro.d20.common;

public class MapMarkerBinder extends ManuallySpecifiedImageBinder {
	private static final String type = "markers";

	public MapMarkerBinder(CampaignBootstrap_Abstract bootstrap, int iconDim) {
		super(type, bootstrap, iconDim);
	}

}
