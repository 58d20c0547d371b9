/*
 * A text-area section for the template's GM notes. They are read from the shown creature and
 * written to the committed entity's template.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

public class Content_GMNotes extends Content_AbstractText {
	private static final long serialVersionUID = 48484986513L;

	private final AbstractApp _app;

	public Content_GMNotes(AbstractApp app, AbstractCreatureInPlay creature, boolean editable) {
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
		return accessCreature().getTemplate().getGMNotes();
	}

	@Override
	protected void assignText(CreatureTemplate template, String text) {
		template.setGMNotes(text);
	}
}
