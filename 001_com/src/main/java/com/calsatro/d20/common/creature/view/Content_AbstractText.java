/*
 * Base for creature-sheet sections that hold a word-wrapped, multi-line text area in a scroll
 * pane. Subclasses supply accessText to read from the shown creature and assignText to write to a
 * template. commit passes the text on untrimmed.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A section of the creature sheet that edits a block of text (description, notes).
 */
public abstract class Content_AbstractText extends AbstractCreatureContent {
	private static final long serialVersionUID = 5140364575711669087L;

	protected final JTextArea _text;

	public Content_AbstractText(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		_text = new JTextArea(6, 30);
		_text.setLineWrap(true);
		_text.setWrapStyleWord(true);
		_text.setEditable(editable);
		setLayout(new BorderLayout(0, 2));
		add(new JScrollPane(_text), BorderLayout.CENTER);
		// accessText runs here, before the subclass constructor body, so it must not rely on
		// fields that the subclass assigns after super.
		_text.setText(accessText());
	}

	protected abstract String accessText();

	protected abstract void assignText(CreatureTemplate template, String text);

	@Override
	public void refresh() {
		String text = accessText();
		_text.setText(null == text ? "" : text);
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		assignText(entity.getTemplate(), _text.getText());
	}
}
