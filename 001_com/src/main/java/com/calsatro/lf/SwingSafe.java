package com.calsatro.lf;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import com.sengent.common.logging.LoggingManager;

/**
 * Runs work on the Swing event thread from any thread.
 */
public final class SwingSafe {

	private SwingSafe() {
	}

	/** Runs now when already on the event thread, else queues it. */
	public static void runSafe(Runnable r) {
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/** Runs now when already on the event thread, else waits for the event thread to run it. */
	public static void runSafeWait(Runnable r) {
		runWait(r);
	}

	public static void runWait(Runnable r) {
		// invokeAndWait throws when called on the event thread, so that case has to run directly.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException ie) {
			// The flag is restored and the task may still run later on the event thread.
			Thread.currentThread().interrupt();
			LoggingManager.warn(SwingSafe.class, "Interrupted waiting for the event thread", ie);
		} catch (InvocationTargetException ite) {
			// Logs the task's own exception, not the wrapper. Nothing is rethrown to the caller.
			LoggingManager.severe(SwingSafe.class, "Failure on the event thread", ite.getCause());
		}
	}

	/** Always queues, even from the event thread. */
	public static void runLater(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	public static void throwIfEventThread() {
		if (SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Must not be called on the event thread");
	}

	public static void throwIfNotEventThread() {
		if (!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Must be called on the event thread");
	}
}
