package com.evrenix.jfx.thread;

import javafx.concurrent.Task;

/**
 * Work run off the JavaFX thread behind a BlockerRegion (see BlockerRegion.bindTo), which shows
 * its message and progress while it runs.
 */
public abstract class BlockerTask extends Task<Void> {

	/** Whether the region offers a Cancel button for this task. */
	public final boolean allowCancel;
	/** Whether Cancel interrupts the running thread. */
	public final boolean doesCancelInterrupt;

	protected BlockerTask() {
		// By default no Cancel button is offered.
		this(false, false);
	}

	protected BlockerTask(boolean allowCancel, boolean doesCancelInterrupt) {
		this.allowCancel = allowCancel;
		this.doesCancelInterrupt = doesCancelInterrupt;
	}

	protected abstract void performTask() throws Exception;

	@Override
	protected final Void call() throws Exception {
		performTask();
		// Task<Void> must return a value; null is the only Void value.
		return null;
	}
}
