/*
 * Wraps a console in a permanent tabletop gump. The title, start-menu icon, first focus and
 * content all come from the console, and activating the gump activates the console after the
 * gump's own activation. By default it opens at 60, 60 with a size of 420 by 480, and it has a
 * minimum size of 300 by 200.
 */
package com.calsatro.d20.common.options;

import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The gump holding the app's options console.
 */
public class OptionsGump extends AbstractTabletopGump
{
	private final Console_Abstract _console;

	public OptionsGump(Console_Abstract console)
	{
		super();
		_console = console;
		// Bound to the options hot key once, at construction.
		assignHotKey(CommonHotKeys.Gump.OPTIONS);
	}

	@Override
	public String accessTitle()
	{
		return _console.getName();
	}

	@Override
	public boolean isPermanent()
	{
		return true;
	}

	@Override
	public Icon defineStartMenuIcon()
	{
		return _console.defineStartMenuIcon();
	}

	@Override
	public Dimension defineMinimumSize()
	{
		return new Dimension(300, 200);
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		return null;
	}

	@Override
	public JComponent declarePrimaryFocus()
	{
		return _console.declareInitialFocus();
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		return new TabletopGumpModel(new Rectangle(60, 60, 420, 480));
	}

	@Override
	protected JComponent buildGumpContent()
	{
		return _console.accessContent();
	}

	@Override
	public void activate()
	{
		super.activate();
		_console.activate();
	}
}
