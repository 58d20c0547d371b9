/*
 * Builds a panel with one toggle button that switches the map console to the image scaler
 * instrument. The button can join a RelaxedButtonGroup so that at most one tool toggle is on at a
 * time.
 */
package com.calsatro.d20.dm.map;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.lf.RelaxedButtonGroup;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.instrument.MapInstrument_ImageScaler;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The Judge's toggle for the image scaler instrument over the map.
 */
public final class ToggleScaleArea extends JPanel {
	private static final long serialVersionUID = 3021593416546707815L;

	private final DM _dm;
	private final JToggleButton _toggle;

	public ToggleScaleArea(DM dm) {
		super(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setOpaque(false);
		_dm = dm;
		_toggle = LAF.ToggleButton.png("toggleScale", new ToggleScaleAction());
		add(_toggle);
	}

	/**
	 * At most one of the grouped toggles is on.
	 */
	public void add(RelaxedButtonGroup group) {
		group.add(_toggle);
	}

	private class ToggleScaleAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private ToggleScaleAction() {
			putValue(Action.SHORT_DESCRIPTION, "Lay out the images over the map");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			MapInstrument_ImageScaler instrument = _dm.peekScaleInstrument();
			// Switching on calls the DM's peekScaleConsole and then makes the scaler the map
			// console's instrument. Switching off cancels only when the scaler is still the
			// current instrument, so an instrument picked in the meantime stays.
			if (_toggle.isSelected()) {
				_dm.peekScaleConsole();
				_dm.accessMapConsoleView().assignInstrument(instrument);
			} else if (_dm.accessMapConsoleView().accessCurrentInstrument() == instrument)
				_dm.accessMapConsoleView().cancelInstrument();
		}
	}
}
