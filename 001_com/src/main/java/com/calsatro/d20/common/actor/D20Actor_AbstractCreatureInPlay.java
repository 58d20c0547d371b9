/*
 * Adapts a creature in play to the actor interface the card rows paint from. Name and tooltip come
 * from the creature itself, while picture and colour come from its template through
 * CreatureReference. Each call reads the creature afresh, so a row shows it as it is when painted.
 */
package com.calsatro.d20.common.actor;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.ActorReference;
import com.calsatro.d20.common.game.CreatureReference;
import com.calsatro.d20.common.util.ImageProvider;

import java.awt.Color;
import java.awt.Image;

/**
 * A creature as the actor of a decision, shown with the creature as it is at that moment.
 */
public class D20Actor_AbstractCreatureInPlay implements ActorReference {
	private final AbstractCreatureInPlay _creature;

	public D20Actor_AbstractCreatureInPlay(AbstractCreatureInPlay creature) {
		_creature = creature;
	}

	public AbstractCreatureInPlay accessCreature() {
		return _creature;
	}

	@Override
	public String defineName() {
		return _creature.getName();
	}

	@Override
	public Image defineImage(ImageProvider imgProvider) {
		return CreatureReference.img(imgProvider, _creature.getTemplate());
	}

	@Override
	public Color defineColor() {
		return CreatureReference.defineColor(_creature.getTemplate());
	}

	@Override
	public String defineTooltip(AbstractApp app) {
		return _creature.declareTooltip(app);
	}
}
