/*
 * Puts a single transparent button, centered with no gaps, that makes the Judge broadcast the game
 * and map and then notes the broadcast in the game log as a system message.
 */
package com.calsatro.d20.dm.map;

import com.calsatro.d20.LAF;
import com.calsatro.d20.dm.DM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

/**
 * The Judge's button that sends the game and the map shown to every Player now.
 */
public final class BroadcastArea extends JPanel {
	private static final long serialVersionUID = 4361651787208744306L;

	private final DM _dm;

	public BroadcastArea(DM dm) {
		super(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setOpaque(false);
		_dm = dm;
		// The action's short description becomes the button's tooltip.
		add(LAF.Button.png("broadcast", new BroadcastAction()));
	}

	private class BroadcastAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private BroadcastAction() {
			putValue(Action.SHORT_DESCRIPTION, "Send the game and the map to every Player");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The log message follows the broadcast call, so it appears even if nothing reached
			// the Players.
			_dm.broadcastGameAndMap();
			_dm.displaySystemMessage("Game and map sent to the Players.");
		}
	}
}
