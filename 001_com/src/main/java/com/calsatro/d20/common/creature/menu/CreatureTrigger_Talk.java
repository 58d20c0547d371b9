package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

/**
 * Opens the creature's console, whose in-character area lets it say, whisper, yell and emote.
 */
public class CreatureTrigger_Talk extends CreatureTrigger_Abstract {
	public CreatureTrigger_Talk(AbstractApp app) {
		super("Talk", CommonHotKeys.Creature.TALK, app);
	}

	@Override
	protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
		// Expects at least one target; only the first creature's console opens, and any others are
		// ignored.
		accessApp().demandCreatureConsole(targetedCreatures[0]);
	}
}
