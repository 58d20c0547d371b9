package com.calsatro.d20.common.options;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;

/**
 * Turns one boolean preference on and off and saves the preferences. Subclasses add what else
 * must happen in performAdditional.
 */
public abstract class BasicPreferenceToggleAction extends AbstractAction
{
	private final AbstractApp<?> _app;
	private final String _key;
	private JCheckBox _check;

	protected BasicPreferenceToggleAction(AbstractApp<?> app, String name, String key)
	{
		super(name);
		_app = app;
		_key = key;
	}

	/**
	 * Each call builds a new check box, and peekCheck then returns that one.
	 */
	public final JCheckBox wrapInCheck()
	{
		// The box starts from the stored preference, so it matches what was saved.
		_check = D20LF.Bttn.check(this);
		_check.setSelected(_app.accessPreferences().accessBoolean(_key));
		return _check;
	}

	/**
	 * The check box that wrapInCheck last built, or null before.
	 */
	public final JCheckBox peekCheck()
	{
		return _check;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// A check box or toggle button carries the new state; any other source flips the stored one.
		boolean isOn;
		if (ae.getSource() instanceof AbstractButton)
			isOn = ((AbstractButton) ae.getSource()).isSelected();
		else
			isOn = !_app.accessPreferences().accessBoolean(_key);

		_app.accessPreferences().assignBoolean(_key, isOn);
		// The preference is saved before performAdditional, so it is stored even if the extra step
		// fails.
		_app.savePreferences();

		performAdditional(isOn);
	}

	protected void performAdditional(boolean isOn)
	{
	}
}
