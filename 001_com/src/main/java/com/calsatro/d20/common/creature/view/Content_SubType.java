/*
 * A ten-column Subtype field over the template's subtype. getCreatureSubType gives the text still
 * in the field, which can differ from the template until commit.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_SubType extends Content_AbstractField {
	private static final long serialVersionUID = 56774177146L;

	public Content_SubType(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "Subtype", 10);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getSubType();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setSubType(text);
	}

	/**
	 * The text as typed, before it is committed.
	 */
	public String getCreatureSubType() {
		// Uses the same trim as commit, so it equals what commit would write.
		return _text.getText().trim();
	}
}
