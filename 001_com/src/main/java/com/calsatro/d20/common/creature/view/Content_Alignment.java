/*
 * A six-column Alignment field that copies the template's alignment into the text and writes the
 * trimmed text back as the alignment, including when it is empty.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_Alignment extends Content_AbstractField {
	private static final long serialVersionUID = 91788204737L;

	public Content_Alignment(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "Alignment", 6);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getAlignment();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setAlignment(text);
	}
}
