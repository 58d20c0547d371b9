/*
 * Builds the Judge's panel with one toggle button for the showRolls preference. The button starts
 * in the DM's current setting, and flipping it also sends the Judge a system message naming the
 * new state.
 */
package com.calsatro.d20.dm.map;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.options.BasicPreferenceToggleAction;
import com.calsatro.d20.dm.DM;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The Judge's toggle for whether the Judge's rolls are shown to the Players ("showRolls").
 */
public final class ToggleRollVisibilityArea extends JPanel {
	private static final long serialVersionUID = 7213766389470447532L;

	public ToggleRollVisibilityArea(DM dm) {
		super(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setOpaque(false);
		JToggleButton toggle = LAF.ToggleButton.png("toggleRollVisibility", new ShowRollsAction(dm));
		// A JToggleButton starts off, so without this the button would ignore the stored
		// preference.
		toggle.setSelected(dm.showRolls());
		add(toggle);
	}

	private static class ShowRollsAction extends BasicPreferenceToggleAction {
		private static final long serialVersionUID = 1L;

		private final DM _dm;

		private ShowRollsAction(DM dm) {
			super(dm, null, "showRolls");
			putValue(Action.SHORT_DESCRIPTION, "Whether the Players see the Judge's rolls");
			_dm = dm;
		}

		@Override
		protected void performAdditional(boolean isOn) {
			// Tells the Judge which way the preference now stands, using the isOn flag passed to
			// this override.
			_dm.displaySystemMessage(isOn ? "Your rolls are shown to the Players." : "Your rolls are hidden from the Players.");
		}
	}
}
