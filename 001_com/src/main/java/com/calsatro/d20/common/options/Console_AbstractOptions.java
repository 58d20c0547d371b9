package com.calsatro.d20.common.options;

import com.calsatro.d20.common.console.Console_Abstract;

/**
 * The options console of an app, shown in the options gump: its name is the gump's title.
 */
public abstract class Console_AbstractOptions extends Console_Abstract
{
	@Override
	public String getName()
	{
		// OptionsGump uses this name as its title, so every options console shows as "Options".
		return "Options";
	}
}
