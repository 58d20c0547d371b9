package com.calsatro.d20.common.extensions;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGumpModel;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The gump of the app's extensions. This edition loads no extensions (AbstractApp.peekPlugins
 * refuses), so the main menu leaves the gump out and there is nothing to dispose at shutdown.
 */
public class ExtensionsGump extends AbstractTabletopGump
{
	private final AbstractApp<?> _app;

	public ExtensionsGump(AbstractApp<?> app)
	{
		super();
		_app = app;
	}

	public static boolean areExtensionsPresent()
	{
		// Always false in this edition, in line with AbstractApp.peekPlugins refusing to load any
		// extensions.
		return false;
	}

	/**
	 * Tells the loaded extensions to stop; none are loaded in this edition.
	 */
	public void disposeExtensions()
	{
	}

	@Override
	public String accessTitle()
	{
		return "Extensions";
	}

	@Override
	public boolean isPermanent()
	{
		// Reported to the gump framework as permanent.
		return true;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		// There is no context menu. Callers of this method must accept null.
		return null;
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		// Default bounds are at 80,80, 300 wide and 200 high.
		return new TabletopGumpModel(new Rectangle(80, 80, 300, 200));
	}

	@Override
	protected JComponent buildGumpContent()
	{
		// The message names the app's role, so the user sees which app has nothing installed.
		return LAF.Label.common("No extensions are installed for " + _app.accessRole() + ".");
	}
}
