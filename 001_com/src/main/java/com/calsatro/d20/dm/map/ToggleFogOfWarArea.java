package com.calsatro.d20.dm.map;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.lf.RelaxedButtonGroup;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.instrument.fow.MapInstrument_FogOfWar;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The Judge's toggle for the fog-of-war instrument; the instrument keeps it in step while it is
 * in use.
 */
public final class ToggleFogOfWarArea extends JPanel {
	private static final long serialVersionUID = -8307339300998651212L;

	private final DM _dm;
	private final JToggleButton _toggle;

	public ToggleFogOfWarArea(DM dm) {
		super(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setOpaque(false);
		_dm = dm;
		_toggle = LAF.ToggleButton.png("toggleFogOfWar", new ToggleFogOfWarAction());
		add(_toggle);

		// The instrument is made with the tool consoles, before the map's top controls.
		MapInstrument_FogOfWar instrument = dm.peekFowInstrument();
		// When the instrument does not exist yet, the action binds the toggle on its first use.
		if (null != instrument)
			instrument.pokeExternallyBoundToggle(this);
	}

	/**
	 * At most one of the grouped toggles is on.
	 */
	public void add(RelaxedButtonGroup group) {
		group.add(_toggle);
	}

	/**
	 * Shows the state without acting on it.
	 */
	public void pokeSelected(boolean selected) {
		_toggle.setSelected(selected);
	}

	public boolean peekSelected() {
		return _toggle.isSelected();
	}

	private class ToggleFogOfWarAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private ToggleFogOfWarAction() {
			putValue(Action.SHORT_DESCRIPTION, "Edit the fog of war, the walls and the lights of the map");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			MapInstrument_FogOfWar instrument = _dm.peekFowInstrument();
			// Bound again on each click, in case the instrument was made after this panel.
			instrument.pokeExternallyBoundToggle(ToggleFogOfWarArea.this);
			if (_toggle.isSelected()) {
				// The console is demanded before the instrument is assigned.
				_dm.demandFogOfWarConsole();
				_dm.accessMapConsoleView().assignInstrument(instrument);
			} else if (_dm.accessMapConsoleView().accessCurrentInstrument() == instrument)
				_dm.accessMapConsoleView().cancelInstrument();
		}
	}
}
