/*
 * Supplies status icons through the base image binder, using a folder named "status", 32-pixel
 * icons with standard sizing requested, and a shared icon for showing more statuses.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.CampaignBootstrap_Abstract;
import com.calsatro.d20.common.ManuallySpecifiedImageBinder;

import javax.swing.ImageIcon;

public class CreatureStatusBinder extends ManuallySpecifiedImageBinder
{
	private static final ImageIcon _more = LAF.Icons.MORE;

	public CreatureStatusBinder(CampaignBootstrap_Abstract bootstrap)
	{
		super(TEMP_FOLDER, bootstrap, ICON_DIM);
	}

	private static final String TEMP_FOLDER = "status";

	/**
	 * Icon dimension in pixels, passed to the base binder.
	 */
	public static final int ICON_DIM = 32;

	@Override
	protected boolean ensureStandardSize()
	{
		return true;
	}

	public static ImageIcon getMoreStatusIcon()
	{
		return _more;
	}
}
