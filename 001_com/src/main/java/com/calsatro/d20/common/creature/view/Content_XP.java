/*
 * A six-column XP field that copies the template's experience points as a string. Any text is kept
 * as typed after trimming, with no numeric check.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_XP extends Content_AbstractField {
	private static final long serialVersionUID = 22925415437L;

	public Content_XP(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "XP", 6);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getExperiencePoints();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setExperiencePoints(text);
	}
}
