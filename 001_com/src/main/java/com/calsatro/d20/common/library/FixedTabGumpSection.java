package com.calsatro.d20.common.library;

import com.calsatro.d20.common.console.Console_Abstract;

/**
 * One tab of a FixedTabGump: its console and the name its tab goes by (the look and feel styles
 * the tab by that name).
 */
public class FixedTabGumpSection
{
	private final Console_Abstract _console;
	private final String _buttonName;

	public FixedTabGumpSection(Console_Abstract console, String buttonName)
	{
		_console = console;
		// The button name becomes the holder panel's name. The tab's title is the console's name.
		_buttonName = buttonName;
	}

	public Console_Abstract accessConsole()
	{
		return _console;
	}

	public String accessButtonName()
	{
		return _buttonName;
	}
}
