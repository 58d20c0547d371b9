package com.calsatro.d20.common.decision;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clicking a creature shown in a decision brings it into view on the map.
 */
public class DemandCreatureAction extends AbstractAction
{
	private final AbstractApp<?> _app;
	private final AbstractCreatureInPlay _creature;

	public DemandCreatureAction(AbstractApp<?> app, AbstractCreatureInPlay creature)
	{
		_app = app;
		_creature = creature;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// Passes the creature object held since construction, not a fresh lookup by id.
		_app.recognizeDemand(_creature);
	}
}
