/*
 * A sixteen-column Name field that copies the template's name. verify throws a
 * VerificationException for blank text, which write itself does not check.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.control.exception.VerificationException;

public class Content_Name extends Content_AbstractField {
	private static final long serialVersionUID = -4620905391567217398L;

	public Content_Name(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "Name", 16);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getName();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setName(text);
	}

	/**
	 * A creature needs a name.
	 */
	public void verify() throws VerificationException {
		// The text is trimmed first, so "   " counts as empty just like "".
		if (_text.getText().trim().isEmpty()) {
			_text.requestFocus();
			throw new VerificationException("Please enter a name");
		}
	}
}
