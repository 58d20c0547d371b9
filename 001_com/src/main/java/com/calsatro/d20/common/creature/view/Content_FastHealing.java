/*
 * Edits the template's fast-heal amount as text, together with a regeneration check box.
 * verifyAbleToCommit accepts a blank or an integer, and commit turns a blank into 0. commit parses
 * the text again without catching NumberFormatException, so the check has to pass first.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Hit points healed each round, and whether that healing is regeneration (which keeps the creature
 * from dying).
 */
public class Content_FastHealing extends AbstractCreatureContent {
	private static final long serialVersionUID = 3005802117014622869L;

	private final JTextField _text;
	private final JCheckBox _regenerates = new JCheckBox("Regenerates");

	public Content_FastHealing(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		_text = buildText(editable, true);
		_regenerates.setOpaque(false);
		_regenerates.setEnabled(editable);
		setLayout(new BorderLayout(2, 0));
		add(D20PanelFactory.labeledAbove(_text, "Fast Heal"), BorderLayout.CENTER);
		add(_regenerates, BorderLayout.EAST);
		refresh();
	}

	@Override
	public void refresh() {
		_text.setText(Integer.toString(accessCreature().getTemplate().getFastHeal()));
		_regenerates.setSelected(accessCreature().getTemplate().isRegenerates());
	}

	@Override
	public void verifyAbleToCommit() throws UserVisibleException {
		String t = _text.getText().trim();
		// A blank is accepted here and later saved as 0.
		if (t.isEmpty())
			return;
		try {
			// The parsed value is discarded, so only its format is checked; negative numbers such
			// as -3 pass.
			Integer.parseInt(t);
		} catch (NumberFormatException nfe) {
			// Focus moves to the field so that the bad entry can be corrected.
			_text.requestFocus();
			throw new UserVisibleException("Please enter a number for fast healing");
		}
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		String t = _text.getText().trim();
		// For example, " 5 " trims to 5 and stores 5, and "" stores 0.
		entity.getTemplate().setFastHeal(t.isEmpty() ? 0 : Integer.parseInt(t));
		entity.getTemplate().setRegenerates(_regenerates.isSelected());
	}
}
