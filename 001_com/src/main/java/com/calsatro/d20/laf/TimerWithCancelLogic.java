package com.calsatro.d20.laf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.Timer;

import com.calsatro.lf.SwingSafe;

/**
 * Blocks the view with a message and a Cancel button for a delay, then runs the callback on the
 * event thread. Cancel stops the timer and the callback never runs. Starts when built.
 */
public final class TimerWithCancelLogic {

	private final BlockerView _blocker;
	private final Runnable _callback;
	private Timer _timer;

	public TimerWithCancelLogic(BlockerView blocker, String message, Runnable callback, int delayMillis) {
		_blocker = blocker;
		_callback = callback;
		// The Swing components and the timer are built and started on the event thread.
		SwingSafe.runSafe(() -> start(message, delayMillis));
	}

	private void start(String message, int delayMillis) {
		// A negative delay is treated as 0.
		_timer = new Timer(Math.max(0, delayMillis), ae -> {
			unblock();
			_callback.run();
		});
		_timer.setRepeats(false);
		_blocker.updateMessage(message);
		_blocker.setCancelButton(new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Cancel and the timer both run on the event thread, so once stopped the callback
				// cannot run.
				_timer.stop();
				unblock();
			}
		}));
		_blocker.startBlocking();
		// Started only after the blocker is up.
		_timer.start();
	}

	private void unblock() {
		_blocker.removeCancelButton();
		_blocker.stopBlocking();
	}
}
