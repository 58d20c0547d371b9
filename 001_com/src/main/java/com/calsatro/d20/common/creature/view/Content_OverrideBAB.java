/*
 * Shows a checkbox and an integer field for overriding a creature's base attack bonus. While the
 * box is ticked, the field holds the override stored on the creature template. When it is
 * unticked, the override is cleared and the field shows the value computed by Rules, or by the
 * creature's classes if that call fails. Toggling the box commits and refreshes at once, while a
 * typed value is written only when commit runs.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class Content_OverrideBAB extends AbstractCreatureContent {
	private static final long serialVersionUID = 1292659279918780176L;

	private final AbstractApp _app;

	private final JTextField _textOverride;
	private final JCheckBox _checkOverride;

	/**
	 * Label shared by all instances, read from Rules in the constructor and set to "BAB" if that
	 * lookup fails.
	 */
	private static String _name;

	public Content_OverrideBAB(AbstractApp app, AbstractCreatureInPlay template, boolean editable) {
		super(template, editable);
		this._app = app;

		_checkOverride = D20LF.Bttn.check(new TogglePadlockAction());
		_checkOverride.setEnabled(editable);

		_textOverride = D20LF.T.fieldAnyInt("0", 14);
		_textOverride.setColumns(2);
		_textOverride.setToolTipText("Base Attack Bonus");
		_textOverride.setEditable(editable);
		// Starts disabled, and refresh then sets the real state.
		_textOverride.setEnabled(_checkOverride.isSelected());

		try {
			Rules rules = Rules.getInstance();
			_name = (String) rules.getFieldValue("Rules.CreatureClass.BABNAME");
		} catch (Exception e) {
			_name = "BAB";
		}

		JComponent area = new Content_OverridePanel(_name, _checkOverride, _textOverride);

		setLayout(new BorderLayout());
		add(area, BorderLayout.CENTER);

		// Loads the creature's current override, or its computed value, into the widgets.
		refresh();
	}

	private class TogglePadlockAction extends AbstractAction {
		private TogglePadlockAction() {
			putValue(Action.SHORT_DESCRIPTION, "Toggles " + _name + " override");
		}

		public void actionPerformed(ActionEvent e) {
			_textOverride.setEnabled(_checkOverride.isSelected());
			// Committing before refresh stores or clears the override, so the field immediately
			// shows either the stored value or the computed one.
			commit(accessCreature());
			refresh();
		}
	}

	@Override
	public void commit(AbstractCreatureInPlay template) {
		// Text that is not an integer is ignored, and the previous override stays in place.
		if (_checkOverride.isSelected())
			try {
				template.getTemplate().setOverrideBAB(new Integer(_textOverride.getText().trim()));
			} catch (NumberFormatException e) {
			}
		else
			template.getTemplate().setOverrideBAB(null);
	}

	@Override
	public void refresh() {
		CreatureTemplate template = accessCreature().getTemplate();
		final boolean override = template.hasOverrideBAB();
		_checkOverride.setSelected(override);
		_textOverride.setEnabled(override);
		// The field becomes editable only on an editable panel, and then only while the override
		// is on.
		if (_checkOverride.isEnabled())
			_textOverride.setEditable(override);
		if (override)
			_textOverride.setText(template.getOverrideBAB().toString());
		else {
			int BAB;
			try {
				Rules rules = Rules.getInstance();
				BAB = (Integer) rules.invokeMethod("Rules.CreatureClass.resolveBAB", template);
			} catch (Exception e) {
				BAB = template.getClasses().resolveBAB(_app, template);
			}
			_textOverride.setText(Integer.toString(BAB));
		}
	}

}
