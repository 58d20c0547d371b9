package com.calsatro.d20.laf;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.Timer;

import com.calsatro.lf.SwingSafe;
import com.sengent.common.logging.LoggingManager;

/**
 * Runs work() on its own thread while a BlockerView blocks its content with a message. The
 * blocker shows only when the work lasts longer than the block delay, so quick work does not
 * flash it. Subclasses call startThread() when built.
 */
public abstract class BlockerControl {

	/**
	 * In milliseconds.
	 */
	private static final int DEFAULT_BLOCK_DELAY = 250;

	private final String _name;
	private final String _message;
	private final BlockerView _blocker;
	private final boolean _cancellable;
	private int _blockDelay = DEFAULT_BLOCK_DELAY;

	// Both touched on the event thread only.
	private boolean _done;
	private boolean _blocked;

	/**
	 * @param cancellable whether the blocker offers a Cancel button, which interrupts the work's
	 *            thread
	 */
	protected BlockerControl(String name, String message, BlockerView blocker, boolean cancellable) {
		_name = name;
		_message = message;
		_blocker = blocker;
		_cancellable = cancellable;
	}

	protected BlockerControl(Class<?> owner, String message, BlockerView blocker) {
		this(owner.getName(), message, blocker, false);
	}

	protected BlockerControl(String name, String message, BlockerView blocker) {
		this(name, message, blocker, false);
	}

	protected abstract void work();

	/** Milliseconds the work may run before the blocker shows; 0 shows it at once. */
	public final void setBlockDelay(int blockDelay) {
		_blockDelay = blockDelay;
	}

	protected final BlockerView getBlockerView() {
		return _blocker;
	}

	protected final BlockerView accessBlocker() {
		return _blocker;
	}

	protected final void updateMessage(String message) {
		_blocker.updateMessage(message);
	}

	public final void startThread() {
		Thread thread = new Thread(this::runWork, _name);
		thread.setDaemon(true);

		// The decision and the timer both run on the event thread, where _done and _blocked are
		// kept.
		SwingSafe.runSafe(() -> {
			if (_blockDelay <= 0) {
				block(thread);
			} else {
				Timer timer = new Timer(_blockDelay, ae -> block(thread));
				timer.setRepeats(false);
				timer.start();
			}
		});
		// The work may end before the timer fires. _done then stops block() from showing anything.
		// For example, with the 250 ms default, 100 ms of work never shows the blocker.
		thread.start();
	}

	private void block(Thread thread) {
		// Shows at most once, and never after the work has ended.
		if (_done || _blocked)
			return;
		_blocked = true;
		_blocker.updateMessage(_message);
		if (_cancellable)
			_blocker.setCancelButton(new JButton(new AbstractAction("Cancel") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent ae) {
					// The interrupt only asks; work() must check for it to stop.
					thread.interrupt();
				}
			}));
		_blocker.startBlocking();
	}

	private void runWork() {
		try {
			work();
		} catch (RuntimeException re) {
			LoggingManager.severe(BlockerControl.class, "Failure in " + _name, re);
		} finally {
			// Cleanup runs on the event thread whether work() ended normally or threw. It undoes
			// only what block() did.
			SwingSafe.runLater(() -> {
				_done = true;
				if (_blocked) {
					if (_cancellable)
						_blocker.removeCancelButton();
					_blocker.stopBlocking();
				}
			});
		}
	}
}
