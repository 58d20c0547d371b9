package com.calsatro.d20.dm.map;

import com.calsatro.d20.LAF;
import com.calsatro.d20.dm.DM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The Judge's combat toggle: it starts and ends initiative (the game's init mode). The combat
 * commands show while a creature is up in initiative.
 */
public final class CombatToggleArea extends JPanel {
	private static final long serialVersionUID = -5570325826651440474L;

	private final DM _dm;
	private final JToggleButton _toggle;

	public CombatToggleArea(DM dm) {
		super(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setOpaque(false);
		_dm = dm;
		_toggle = LAF.ToggleButton.png("toggleCombat", new ToggleCombatAction());
		// Starts pressed only if a game exists and it is already in initiative. No game counts as
		// not in combat.
		_toggle.setSelected(null != dm.accessGameNative() && dm.accessGameNative().isInInit());
		add(_toggle);
	}

	private class ToggleCombatAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private ToggleCombatAction() {
			putValue(Action.SHORT_DESCRIPTION, "Start or end combat");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The action runs after the toggle has changed state, so "selected" means start
			// combat.
			_dm.accessGameNative().setInInit(_toggle.isSelected());
			_dm.broadcastGame();
		}
	}
}
