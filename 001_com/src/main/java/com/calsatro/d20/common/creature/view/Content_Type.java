/*
 * A ten-column Type field over the template's creature type. getCreatureType gives the text still
 * in the field, before commit writes it.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_Type extends Content_AbstractField {
	private static final long serialVersionUID = 129893005085L;

	public Content_Type(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "Type", 10);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getType();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setType(text);
	}

	/**
	 * The text as typed, before it is committed.
	 */
	public String getCreatureType() {
		// Uses the same trim as commit, so it equals what commit would store.
		return _text.getText().trim();
	}
}
