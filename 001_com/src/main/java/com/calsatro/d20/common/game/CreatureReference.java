package com.calsatro.d20.common.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.util.ImageProvider;

import java.awt.Color;
import java.awt.Image;

/**
 * A creature held by its UIN and looked up in the app's game when used, so it never refers to a
 * stale copy. The template seen at construction is kept for when the creature has left the game.
 */
public class CreatureReference implements ActorReference {
	private final long _uin;
	private final AbstractApp _app;
	private final CreatureTemplate _template;

	public CreatureReference(AbstractCreatureInPlay ctr, AbstractApp app) {
		_uin = ctr.getUIN();
		_app = app;
		// A snapshot of the template, read only once the creature has left the game.
		_template = ctr.getTemplate();
	}

	public CreatureReference(long uin, AbstractApp app) {
		_uin = uin;
		_app = app;
		AbstractCreatureInPlay ctr = app.accessCreature(uin);
		// A UIN that is not in the game gives a null template. The name then falls back to
		// "Unknown", the colour to gray and the image to id 0.
		_template = null == ctr ? null : ctr.getTemplate();
	}

	public long getUIN() {
		return _uin;
	}

	/**
	 * @return the creature as the game has it now, or null when it is gone
	 */
	public AbstractCreatureInPlay ctr() {
		// Looked up on every call, so a creature that left or was replaced is never served from an
		// old copy.
		return _app.accessCreature(_uin);
	}

	public boolean existsInGame() {
		return null != ctr();
	}

	public CreatureTemplate template() {
		AbstractCreatureInPlay ctr = ctr();
		return null != ctr ? ctr.getTemplate() : _template;
	}

	public static Color defineColor(CreatureTemplate template) {
		return D20LF.Team.color(template.getTeam());
	}

	public static Image img(ImageProvider imgProvider, CreatureTemplate template) {
		return imgProvider.getCreatureImage(template.getImageID());
	}

	@Override
	public String defineName() {
		CreatureTemplate template = template();
		return null == template ? "Unknown" : template.getName();
	}

	@Override
	public Image defineImage(ImageProvider imgProvider) {
		CreatureTemplate template = template();
		// With no template at all, image id 0 is asked for instead.
		return null == template ? imgProvider.getCreatureImage((short) 0) : img(imgProvider, template);
	}

	@Override
	public Color defineColor() {
		CreatureTemplate template = template();
		// Gray is used when no template is known, since the team cannot be read.
		return null == template ? Color.GRAY : defineColor(template);
	}

	@Override
	public String defineTooltip(AbstractApp app) {
		AbstractCreatureInPlay ctr = ctr();
		// A creature that is gone from the game gets only its name as a tooltip.
		return null == ctr ? defineName() : ctr.declareTooltip(app);
	}

	@Override
	public String toString() {
		return defineName();
	}
}
