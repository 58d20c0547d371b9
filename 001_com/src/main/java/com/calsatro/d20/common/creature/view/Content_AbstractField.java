/*
 * Base for creature-sheet sections that show one text field. Subclasses supply read and write
 * against the creature template. refresh fills the field from the creature being shown, with null
 * shown as empty. commit writes the trimmed text to the given entity's template.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;

import java.awt.BorderLayout;

import javax.swing.JTextField;

/**
 * A section of the creature sheet that edits one line of text of the creature, labelled above.
 */
abstract class Content_AbstractField extends AbstractCreatureContent {
	private static final long serialVersionUID = 3313850580046584117L;

	protected final JTextField _text;

	Content_AbstractField(AbstractCreatureInPlay creature, boolean editable, String label, int columns) {
		super(creature, editable);
		_text = D20LF.T.field("", 16);
		// The field is made with 16 columns and then resized to the width the subclass asks for.
		_text.setColumns(columns);
		_text.setEditable(editable);
		setLayout(new BorderLayout());
		add(D20PanelFactory.labeledAbove(_text, label), BorderLayout.CENTER);
		// refresh runs inside this constructor, so a subclass's read must not rely on fields its
		// own constructor sets after super.
		refresh();
	}

	protected abstract String read(CreatureTemplate template);

	protected abstract void write(CreatureTemplate template, String text);

	@Override
	public void refresh() {
		String value = read(accessCreature().getTemplate());
		_text.setText(null == value ? "" : value);
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		write(entity.getTemplate(), _text.getText().trim());
	}
}
