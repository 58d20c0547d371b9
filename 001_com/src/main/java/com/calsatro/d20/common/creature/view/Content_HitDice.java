/*
 * An eight-column Hit Dice field that copies the template's hit-dice string in and out as free
 * text, trimmed on commit, with no check of its form.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_HitDice extends Content_AbstractField {
	private static final long serialVersionUID = 99119573793L;

	public Content_HitDice(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "Hit Dice", 8);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getHitDice();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setHitDice(text);
	}
}
