/*
 * Targets a group of creatures by storing only their UINs. accessTargets resolves them through the
 * app on each call, so it returns only creatures that currently exist. Adding the same creature
 * twice keeps one entry.
 */
package com.calsatro.d20.common.target;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.common.logging.LoggingManager;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Target_MultipleCreatureInPlay extends Target_Abstract {
	/**
	 * A hash set keeps no order, so the array from accessTargets is not in the order targets were
	 * added.
	 */
	private Set<Long> _creatureUINs = new HashSet<>();

	public Target_MultipleCreatureInPlay(List<AbstractCreatureInPlay> creatures) {
		if (!creatures.isEmpty()) {
			for (AbstractCreatureInPlay creatureInPlay : creatures) {
				_creatureUINs.add(creatureInPlay.getUIN());
			}
		}
	}

	public Target_MultipleCreatureInPlay(AbstractCreatureInPlay[] creatures) {
		if (creatures.length > 0) {
			for (AbstractCreatureInPlay creatureInPlay : creatures) {
				_creatureUINs.add(creatureInPlay.getUIN());
			}
		}
	}

	public void assignProviders(GenericInitModel game) {

	}

	@Override
	public boolean isVisible() {
		throw new UnsupportedOperationException("todo");
	}

	/**
	 * Membership is by UIN, so a different object carrying the same UIN counts as the same target.
	 */
	public boolean containsTarget(AbstractCreatureInPlay creatureInPlay) {
		return _creatureUINs.contains(creatureInPlay.getUIN());
	}

	public boolean removeTarget(AbstractCreatureInPlay creatureInPlay) {
		return _creatureUINs.remove(creatureInPlay.getUIN());
	}

	public void addTarget(final AbstractCreatureInPlay creatureInPlay) {
		_creatureUINs.add(creatureInPlay.getUIN());
	}

	/**
	 * Returns array of valid targets.
	 */
	public AbstractCreatureInPlay[] accessTargets(AbstractApp app) {
		List<AbstractCreatureInPlay> targets = new ArrayList<>();
		for (Long uin : _creatureUINs) {
			// A UIN that is not found is logged and left out of the result but stays in the set,
			// so it can resolve on a later call.
			AbstractCreatureInPlay target = app.accessCreature(uin);
			if (null != target)
				targets.add(target);
			else
				LoggingManager.info(Target_MultipleCreatureInPlay.class, "Target dropped becuase not found: " + uin);
		}
		// An empty set, or a set where every lookup fails, gives an empty array rather than null.
		return targets.toArray(new AbstractCreatureInPlay[targets.size()]);
	}

	@Override
	public String declareName() {
		return "Multiple";
	}

	@Override
	public Image declareImage(ImageProvider imgProvider) {
		return imgProvider.getCreatureImage((short) 0);
	}

	@Override
	public Rectangle accessFootprint() {
		throw new UnsupportedOperationException("todo");
	}

}
