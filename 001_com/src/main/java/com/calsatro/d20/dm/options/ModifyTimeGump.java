/*
 * Lets the Judge shift the game clock with four whole-number fields, each multiplied into its own
 * unit of Time. Commit parses every field before it changes anything, then adds the non-zero
 * counts one by one to the DM's Time. The Reset button instead resets that Time and closes the
 * window at once.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.Time;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Moves the game time by a number of days, hours, minutes and rounds (negative goes back), or
 * resets it.
 */
public final class ModifyTimeGump extends D20PopupGump {

	/**
	 * LABELS and PERIODS run in parallel: index i names a field and gives the Time unit its count
	 * multiplies, so both arrays must keep the same length and order.
	 */
	private static final String[] LABELS = { "Days", "Hours", "Minutes", "Rounds" };
	private static final long[] PERIODS = { Time.DAY, Time.HOUR, Time.MINUTE, Time.ROUND };

	private final DM _dm;
	private JTextField[] _texts;

	public ModifyTimeGump(DM dm) {
		super("Game Time: " + dm.accessTime().formatTime());
		_dm = dm;
	}

	@Override
	protected JComponent buildContent() {
		// The number of fields follows PERIODS, so adding a unit means extending both arrays.
		_texts = new JTextField[PERIODS.length];
		for (int i = 0; i < _texts.length; i++)
			_texts[i] = D20LF.T.fieldAnyInt("0", 14);

		JComponent area = LAF.Area.clear();
		area.add(D20LF.Pnl.labeled(LABELS, _texts), BorderLayout.CENTER);
		area.add(LAF.Button.common(new ResetAction()), BorderLayout.SOUTH);
		return area;
	}

	@Override
	protected JComponent declareInitialFocus() {
		// Focus starts on the last field, Rounds.
		return _texts[_texts.length - 1];
	}

	@Override
	protected void commit() throws UserVisibleException {
		// Blank fields count as zero. Example: Hours "2" with Rounds "x" throws for Rounds before
		// the loop below runs, so the time is not moved by the two hours either.
		int[] counts = new int[_texts.length];
		for (int i = 0; i < _texts.length; i++) {
			String text = _texts[i].getText().trim();
			try {
				counts[i] = text.isEmpty() ? 0 : Integer.parseInt(text);
			} catch (NumberFormatException nfe) {
				throw new UserVisibleException(LABELS[i] + " must be a whole number");
			}
		}

		Time time = _dm.accessTime();
		// Zero counts are skipped; negative counts pass through to addTime and move the time back.
		for (int i = 0; i < counts.length; i++)
			if (0 != counts[i])
				time.addTime(PERIODS[i], counts[i]);
	}

	private class ResetAction extends AbstractAction {
		private ResetAction() {
			super("Reset");
			putValue(SHORT_DESCRIPTION, "Set the game time back to its start");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			_dm.accessTime().reset();
			accessWindow().dispose();
		}
	}
}
