/*
 * A text-area section for the template's notes. They are read from the shown creature and written
 * to the committed entity's template.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_Notes extends Content_AbstractText {
	private static final long serialVersionUID = 55004307979L;

	private final AbstractApp _app;

	public Content_Notes(AbstractApp app, AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		// Assigned after super, which has already read the text, so accessText cannot use this
		// reference.
		_app = app;
	}

	public AbstractApp accessApp() {
		return _app;
	}

	@Override
	protected String accessText() {
		return accessCreature().getTemplate().getNotes();
	}

	@Override
	protected void assignText(CreatureTemplate template, String text) {
		template.setNotes(text);
	}
}
