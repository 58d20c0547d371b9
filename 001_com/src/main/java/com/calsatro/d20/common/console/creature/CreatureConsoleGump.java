/*
 * Shows one creature's console in a tabletop gump, placed at the top right of the tabletop by
 * default. The gump keeps only the creature's UIN, so existsInGame and update look the creature up
 * again through the app each time they run, and update passes it to the console only while the app
 * still has it. The title, initial focus, content and activation all go to the wrapped console.
 * The nested Fido finds an open gump by comparing that same UIN with the UIN of a given creature.
 */
package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.lf.gump.AbstractTabletopGump;
import com.calsatro.lf.gump.GroupableGump;
import com.calsatro.lf.gump.GumpRetrieverStrategy;
import com.calsatro.lf.gump.TabletopAndGumpView;
import com.calsatro.lf.gump.TabletopGump;
import com.calsatro.lf.gump.TabletopGumpModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * The gump of one creature's console. The main menu updates it when the game changes and closes
 * it once the creature has left the game.
 */
public class CreatureConsoleGump extends AbstractTabletopGump implements GroupableGump
{
	private final AbstractApp<?> _app;
	private final Console_CreatureTemplate _console;
	/**
	 * Only the UIN is held, not the creature object, so each lookup sees whatever creature the app
	 * holds under that UIN at that moment.
	 */
	private final long _creatureUIN;

	public CreatureConsoleGump(AbstractApp<?> app, Console_CreatureTemplate console, AbstractCreatureInPlay ctr)
	{
		super();
		_app = app;
		_console = console;
		_creatureUIN = ctr.getUIN();
	}

	public boolean existsInGame()
	{
		return null != _app.accessCreature(_creatureUIN);
	}

	/**
	 * Shows the creature as the game now has it.
	 */
	public void update()
	{
		AbstractCreatureInPlay ctr = _app.accessCreature(_creatureUIN);
		// When the app no longer has the creature, nothing is assigned and the console keeps
		// showing what it last had.
		if (null != ctr)
			_console.assignCreature(ctr, false);
	}

	@Override
	public String defineGroup()
	{
		return "Creature";
	}

	@Override
	public String accessTitle()
	{
		return _console.getName();
	}

	@Override
	public Dimension defineMinimumSize()
	{
		return new Dimension(260, 200);
	}

	@Override
	public Icon defineStartMenuIcon()
	{
		return LAF.StartMenu.ROSTER_ICON;
	}

	@Override
	public ArrayList<JMenuItem> buildContextMenu()
	{
		return null;
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}

	@Override
	public JComponent declarePrimaryFocus()
	{
		return _console.declareInitialFocus();
	}

	@Override
	protected JComponent buildGumpContent()
	{
		return _console.accessContent();
	}

	@Override
	protected TabletopGumpModel buildDefaultModel(TabletopAndGumpView tabletop)
	{
		Dimension size = tabletop.getSize();
		Dimension gumpSize = getGumpPrefSizeWithMinBound(size, 0.3, 0.6);
		// The x position is the tabletop width minus the gump width, which puts the gump's right
		// edge on the tabletop's right edge at the top: a tabletop 1000 wide with a gump 300 wide
		// gives x = 700, y = 0.
		return new TabletopGumpModel(new Rectangle(size.width - gumpSize.width, 0, gumpSize.width, gumpSize.height));
	}

	@Override
	public void activate()
	{
		// The base gump is activated before the console, and deactivate keeps the same order.
		super.activate();
		_console.activate();
	}

	@Override
	public void deactivate()
	{
		super.deactivate();
		_console.deactivate();
	}

	/**
	 * Finds the console gump already showing a creature.
	 */
	public static class Fido implements GumpRetrieverStrategy
	{
		private final AbstractCreatureInPlay _ctr;

		public Fido(AbstractCreatureInPlay ctr)
		{
			_ctr = ctr;
		}

		@Override
		public boolean wantsGump(TabletopGump gump)
		{
			// The gump is cast to this class without a check; allowedGumps names only
			// CreatureConsoleGump. Two gumps match when their UINs are equal.
			return ((CreatureConsoleGump) gump)._creatureUIN == _ctr.getUIN();
		}

		@Override
		public Class[] allowedGumps()
		{
			return new Class[] { CreatureConsoleGump.class };
		}
	}
}
