/*
 * A four-column challenge-rating field that copies the template's CR string in and out. The app
 * reference is only stored and exposed through accessApp.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

/**
 * The challenge rating (e.g. "3" or "1/2"; "-" when none).
 */
public class Content_CR extends Content_AbstractField {
	private static final long serialVersionUID = 8005893813302611941L;

	private final AbstractApp _app;

	public Content_CR(AbstractApp app, AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable, "CR", 4);
		_app = app;
	}

	public AbstractApp accessApp() {
		return _app;
	}

	@Override
	protected String read(CreatureTemplate template) {
		return template.getCR();
	}

	@Override
	protected void write(CreatureTemplate template, String text) {
		// Blank input, already trimmed by commit, is saved as "-"; for example, "  " becomes "-".
		template.setCR(text.isEmpty() ? "-" : text);
	}
}
