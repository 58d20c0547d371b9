package com.calsatro.d20.common;

import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.d20.common.util.WebHelpAction;
import com.calsatro.lf.gump.TabletopGump;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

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
	 * Binds the shortcuts shared by the Judge and the Player: F1 opens the web help, and each
	 * gump's hot key opens that gump.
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
		app.registerKeyTrigger(new GumpHotKeyTrigger(app));
	}

	/**
	 * Opens the main menu's gump whose hot key is pressed, as its menu entry does. The gumps are
	 * looked up on each press, because the menu is built after the shortcuts are bound.
	 */
	private static final class GumpHotKeyTrigger extends AbstractKeyTrigger
	{
		private final AbstractApp<?> _app;

		private TabletopGump _gump;

		private GumpHotKeyTrigger(AbstractApp<?> app)
		{
			// No key of its own; each gump's hot key is assigned before it is matched.
			super(null);
			_app = app;
		}

		@Override
		public boolean tryToTrigger(KeyEvent ke, boolean isAltDown, boolean isCtrlDown, boolean isShiftDown)
		{
			// Gumps are tried in menu order and the first match wins; with no gumps, no key
			// triggers.
			for (TabletopGump gump : _app.accessMenu().accessAllGumps())
			{
				// Set before the match, so that trigger() opens the gump whose key matched.
				_gump = gump;
				// The shared key is reassigned on every press; after a miss it holds the last
				// gump's key.
				assignHotKey(gump.accessHotKey());
				if (super.tryToTrigger(ke, isAltDown, isCtrlDown, isShiftDown))
					return true;
			}
			return false;
		}

		@Override
		protected void trigger()
		{
			// The main menu is closed first, as when the gump is opened from its entry.
			_app.accessMenu().dismissMainMenu();
			_app.accessTabletop().demandGump(_gump);
		}
	}
}
