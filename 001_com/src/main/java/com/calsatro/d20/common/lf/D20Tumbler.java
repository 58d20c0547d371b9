/*
 * Stacks an up and a down arrow button in a two-row grid. An up click passes +magnitude to the
 * listener and a down click passes -magnitude. Enabling or disabling the tumbler reaches both
 * buttons. The static builders let other code make the same small arrow buttons for its own
 * actions.
 */
package com.calsatro.d20.common.lf;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A pair of small up/down buttons; each click tells the listener a delta of +/- magnitude.
 */
@SuppressWarnings("serial")
public class D20Tumbler extends JComponent {

	private final AbstractButton _up;
	private final AbstractButton _down;

	public D20Tumbler(int magnitude, D20TumblerListener listener) {
		setLayout(new GridLayout(2, 1, 0, 0));
		_up = buildUpButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// For example, magnitude 5 sends 5 on up and -5 on down; a negative magnitude
				// swaps the signs.
				listener.recognizeTumblerDelta(magnitude);
			}
		});
		_down = buildDownButton(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				listener.recognizeTumblerDelta(-magnitude);
			}
		});
		add(_up);
		add(_down);
	}

	public static JButton buildUpButton(Action action) {
		return build(action, "\u25B2");
	}

	public static JButton buildDownButton(Action action) {
		return build(action, "\u25BC");
	}

	private static JButton build(Action action, String arrow) {
		JButton button = new JButton(action);
		// The text is set after the action is installed, so the arrow replaces any name the action
		// carries.
		button.setText(arrow);
		button.setFont(button.getFont().deriveFont(8f));
		button.setMargin(new Insets(0, 2, 0, 2));
		// Not focusable, so clicking an arrow leaves the keyboard focus where it was.
		button.setFocusable(false);
		return button;
	}

	public void doClickUp() {
		// doClick(0) fires the action at once without showing the button held down.
		_up.doClick(0);
	}

	public void doClickDown() {
		_down.doClick(0);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_up.setEnabled(enabled);
		_down.setEnabled(enabled);
	}
}
