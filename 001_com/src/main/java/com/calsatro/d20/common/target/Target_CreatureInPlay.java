/*
 * Targets one creature by its UIN and looks it up again on each call through the attached game
 * model, so the getters return null or a fallback once the creature is gone or no game is
 * attached. The game field is transient: after deserialization it is null until
 * initializeTransient attaches the receiving app's game.
 */
package com.calsatro.d20.common.target;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.util.ImageProvider;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * One creature as target, held by its UIN and looked up in the game it was made for.
 */
public class Target_CreatureInPlay extends Target_Abstract {
	private static final long serialVersionUID = 2961744735004802545L;

	private final long _uin;
	private transient GenericInitModel _game;

	public Target_CreatureInPlay(long uin, GenericInitModel game) {
		_uin = uin;
		_game = game;
	}

	public void assignProviders(GenericInitModel game) {
		_game = game;
	}

	@Override
	public void initializeTransient(AbstractApp app) {
		assignProviders(app.accessGame());
	}

	@Override
	public void verify(AbstractApp app) throws UserVisibleException {
		// Checks the app's game rather than the attached one, so it works before
		// initializeTransient has run.
		if (null == app.accessGame().accessCreatureByUIN(_uin))
			throw new UserVisibleException("The target creature (" + _uin + ") is no longer in the game.");
	}

	public long getUIN() {
		return _uin;
	}

	/**
	 * @return the creature, or null when the game no longer has it
	 */
	public AbstractCreatureInPlay accessTarget() {
		if (null == _game)
			return null;
		return (AbstractCreatureInPlay) _game.accessCreatureByUIN(_uin);
	}

	public CreatureTemplate getTemplate() {
		AbstractCreatureInPlay ctr = accessTarget();
		return null == ctr ? null : ctr.getTemplate();
	}

	@Override
	public boolean isVisible() {
		AbstractCreatureInPlay ctr = accessTarget();
		// A creature in limbo counts as not visible even though the game still has it.
		return null != ctr && !ctr.inLimbo();
	}

	@Override
	public String declareName() {
		CreatureTemplate template = getTemplate();
		return null == template ? "Unknown" : template.getName();
	}

	@Override
	public String declareTooltip(AbstractApp app) {
		AbstractCreatureInPlay ctr = accessTarget();
		return null == ctr ? declareName() : ctr.declareTooltip(app);
	}

	@Override
	public Image declareImage(ImageProvider imgProvider) {
		CreatureTemplate template = getTemplate();
		// With no template it still asks the provider, for image id 0, rather than returning null.
		return imgProvider.getCreatureImage(null == template ? (short) 0 : template.getImageID());
	}

	@Override
	public Rectangle accessFootprint() {
		AbstractCreatureInPlay ctr = accessTarget();
		return null == ctr ? null : ctr.getFootprint();
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the UIN, so two targets for the same creature are equal even
		// when they hold different games or none.
		return o instanceof Target_CreatureInPlay && ((Target_CreatureInPlay) o)._uin == _uin;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(_uin);
	}
}
