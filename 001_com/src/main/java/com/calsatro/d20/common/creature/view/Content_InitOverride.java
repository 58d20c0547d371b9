/*
 * Edits an initiative override with a check box and a numeric field. The template holds
 * CreatureTemplate.NO_INIT_OVERRIDE when no override is set. refresh shows that value as an
 * unticked box with an empty, disabled field. commit stores the parsed short while the box is
 * ticked, and the sentinel otherwise.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * An initiative modifier that replaces the computed one when turned on.
 */
public class Content_InitOverride extends AbstractCreatureContent {
	private static final long serialVersionUID = -6655063932431745045L;

	private final JCheckBox _check = new JCheckBox();
	private final JTextField _text;

	public Content_InitOverride(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		_text = buildText(editable, true);
		_check.setOpaque(false);
		_check.setEnabled(editable);
		// Ticking enables the field and unticking disables it; the text is left in place either
		// way.
		_check.addActionListener(ae -> _text.setEnabled(_check.isSelected()));
		setLayout(new BorderLayout());
		add(new Content_OverridePanel("Init", _check, _text), BorderLayout.CENTER);
		refresh();
	}

	@Override
	public void refresh() {
		short init = accessCreature().getTemplate().getInitOverride();
		boolean set = init != CreatureTemplate.NO_INIT_OVERRIDE;
		_check.setSelected(set);
		_text.setEnabled(set);
		// Any other value is shown as its number, for example -2 as "-2".
		_text.setText(set ? Short.toString(init) : "");
	}

	@Override
	public void verifyAbleToCommit() throws UserVisibleException {
		// With the box unticked, the text is ignored, so any content is accepted.
		if (!_check.isSelected())
			return;
		try {
			Short.parseShort(_text.getText().trim());
		} catch (NumberFormatException nfe) {
			_text.requestFocus();
			throw new UserVisibleException("Please enter a number for the initiative");
		}
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		short init = CreatureTemplate.NO_INIT_OVERRIDE;
		if (_check.isSelected()) {
			try {
				init = Short.parseShort(_text.getText().trim());
			} catch (NumberFormatException nfe) {
				// Text that fails to parse, such as "x" or 40000 (outside the short range), saves
				// no override instead of throwing.
				init = CreatureTemplate.NO_INIT_OVERRIDE;
			}
		}
		entity.getTemplate().setInitOverride(init);
	}
}
