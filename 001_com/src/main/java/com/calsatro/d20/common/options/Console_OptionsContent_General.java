/*
 * Lays out one check box per shared boolean preference, each backed by a Toggle that stores and
 * saves the value when clicked. Toggles that need more than storing override performAdditional to
 * push the new value into the running app: sound, creature IDs, the game-time display, and a map
 * repaint for creature borders. The other toggles only change the stored preference. Each call to
 * buildContent makes new actions and check boxes, each set from the preference's current stored
 * value.
 */
package com.calsatro.d20.common.options;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.jadvanced.panel.PanelFactory;

import javax.swing.Box;
import javax.swing.JComponent;

/**
 * The General tab: the preferences both apps share, one check box each. A change is saved at
 * once and applied where the app shows it.
 */
public class Console_OptionsContent_General extends TabbedStackContent
{
	private final AbstractApp<?> _app;

	public Console_OptionsContent_General(AbstractApp<?> app)
	{
		_app = app;
	}

	@Override
	public String getName()
	{
		return "General";
	}

	@Override
	public JComponent buildContent()
	{
		Box box = Box.createVerticalBox();
		// An anonymous subclass, so the sound system is switched at once and not just stored.
		box.add(new Toggle("Sound on", D20PreferencesModel.KEY_SOUND_ON)
		{
			@Override
			protected void performAdditional(boolean isOn)
			{
				_app.accessSound().setOn(isOn);
			}
		}.wrapInCheck());
		box.add(new Toggle("Show creature IDs", D20PreferencesModel.KEY_SHOW_ID_ON)
		{
			@Override
			protected void performAdditional(boolean isOn)
			{
				_app.recognizeCreatureIDShowing();
			}
		}.wrapInCheck());
		box.add(new Toggle("Show game time", D20PreferencesModel.KEY_SHOW_GAME_TIME)
		{
			@Override
			protected void performAdditional(boolean isOn)
			{
				_app.accessMainView().setTimeVisible(isOn);
			}
		}.wrapInCheck());
		box.add(new Toggle("Show creature borders", D20PreferencesModel.KEY_SHOW_CREATURE_BORDER)
		{
			@Override
			protected void performAdditional(boolean isOn)
			{
				_app.accessMapView().repaint();
			}
		}.wrapInCheck());
		box.add(new Toggle("Show tooltips", D20PreferencesModel.KEY_SHOW_TOOLTIP).wrapInCheck());
		box.add(new Toggle("Scroll the map at its edges", D20PreferencesModel.KEY_AUTOSCROLL).wrapInCheck());
		box.add(new Toggle("Zoom the map with the mouse wheel", D20PreferencesModel.KEY_MOUSEZOOM).wrapInCheck());
		box.add(new Toggle("Show hints", D20PreferencesModel.KEY_ALLOW_HINTS).wrapInCheck());
		box.add(new Toggle("Opaque gumps", D20PreferencesModel.KEY_OPAQUE_GUMP).wrapInCheck());
		box.add(new Toggle("Declare attacks with one click", D20PreferencesModel.KEY_DECLARE_ATTACKS_ONE_CLICK).wrapInCheck());
		box.add(new Toggle("Prompt before closing a gump", D20PreferencesModel.KEY_PROMPT_GUMP_CLOSE).wrapInCheck());
		box.add(new Toggle("Start in full screen", D20PreferencesModel.KEY_FULL_SCREEN).wrapInCheck());
		box.add(new Toggle("Confirm before exiting", D20PreferencesModel.KEY_CONFIRM_EXIT).wrapInCheck());
		box.setBorder(D20LF.Brdr.padded(4));
		return PanelFactory.newHuggingPanelN(box);
	}

	/**
	 * An inner, non-static class, so each toggle reaches the tab's _app without it being passed
	 * in.
	 */
	private class Toggle extends BasicPreferenceToggleAction
	{
		private Toggle(String name, String key)
		{
			super(_app, name, key);
		}
	}
}
