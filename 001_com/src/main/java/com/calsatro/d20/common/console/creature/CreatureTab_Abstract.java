package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;

import javax.swing.JComponent;

/**
 * One tab of a creature console. The console hands it the app and the creature; it builds its
 * content once (requestContent) and refreshes it whenever the creature is assigned again.
 */
public abstract class CreatureTab_Abstract
{
	private AbstractApp _app;
	/**
	 * This is null until assignCreature; accessCreature returns null before that.
	 */
	private GenericCreatureModel _creature;

	public abstract String declareName();

	public abstract JComponent requestContent();

	public abstract void refresh();

	public void assignApp(AbstractApp app)
	{
		_app = app;
	}

	public void assignCreature(GenericCreatureModel creature)
	{
		// This does not refresh; callers refresh after assigning.
		_creature = creature;
	}

	protected final AbstractApp accessApp()
	{
		return _app;
	}

	protected final GenericCreatureModel accessCreature()
	{
		return _creature;
	}

	/**
	 * Null means the tab has no component to focus first.
	 */
	public JComponent declareInitialFocus()
	{
		return null;
	}
}
