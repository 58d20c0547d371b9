/*
 * A twelve-column Module field for the template's module name. A blank commit stores
 * CreatureTemplate.DEFAULT_MODULE_NAME, and verify rejects names longer than 64 characters.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.control.exception.VerificationException;

/**
 * The module (library folder) the creature is filed under.
 */
public class Content_ModuleName extends Content_AbstractField {
	private static final long serialVersionUID = 2239513070611232717L;

	public Content_ModuleName(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "Module", 12);
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getModuleName();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		template.setModuleName(text.isEmpty() ? CreatureTemplate.DEFAULT_MODULE_NAME : text);
	}

	public void verify() throws VerificationException {
		// The length is checked after trimming, as commit also trims: 64 characters pass and 65
		// throw, with focus moved to the field.
		if (_text.getText().trim().length() > 64) {
			_text.requestFocus();
			throw new VerificationException("The module name is too long (64 characters at most)");
		}
	}
}
