package com.calsatro.d20.common;

import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.d20.common.util.WebHelpAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

/**
 * Builds the key strokes of the hot key tables (the key trigger binder matches them against the
 * alt, ctrl and shift keys held) and binds the shortcuts every app has.
 */
public final class CommonKeyboardShortcuts
{
	private CommonKeyboardShortcuts()
	{
	}

	public static KeyStroke normal(int keyCode)
	{
		return KeyStroke.getKeyStroke(keyCode, 0);
	}

	public static KeyStroke onCtrl(int keyCode)
	{
		return KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_DOWN_MASK);
	}

	public static KeyStroke onAlt(int keyCode)
	{
		return KeyStroke.getKeyStroke(keyCode, InputEvent.ALT_DOWN_MASK);
	}

	/**
	 * Binds the shortcuts shared by the Judge and the Player: F1 opens the web help.
	 */
	public static void apply(final AbstractApp<?> app)
	{
		app.registerKeyTrigger(new AbstractKeyTrigger(CommonHotKeys.WEB_HELP)
		{
			@Override
			protected void trigger()
			{
				new WebHelpAction().actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "help"));
			}
		});
	}
}
