package com.evrenix.jfx.thread;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

import org.apache.log4j.Logger;

/**
 * Runs work on the JavaFX application thread from any thread.
 */
public final class JFXThread {

	private static final Logger lg = Logger.getLogger(JFXThread.class);

	private JFXThread() {
	}

	/** Runs now when already on the application thread, else queues it. */
	public static void runSafe(Runnable r) {
		if (Platform.isFxApplicationThread())
			r.run();
		else
			Platform.runLater(r);
	}

	/** Always queues, even from the application thread. */
	public static void runSafeLater(Runnable r) {
		Platform.runLater(r);
	}

	/** Runs now when already on the application thread, else waits for it to run there. */
	public static void runSafeWait(Runnable r) {
		// Waiting on the application thread itself would deadlock, so the work runs inline.
		if (Platform.isFxApplicationThread()) {
			r.run();
			return;
		}
		FutureTask<Void> task = new FutureTask<>(r, null);
		Platform.runLater(task);
		try {
			task.get();
		} catch (InterruptedException ie) {
			// The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
			lg.warn("Interrupted waiting for the JavaFX thread", ie);
		} catch (ExecutionException ee) {
			// Failures are logged, not rethrown; the caller returns as if the work had run.
			lg.error("Failure on the JavaFX thread", ee.getCause());
		}
	}

	public static void throwIfNotApplicationThread() {
		if (!Platform.isFxApplicationThread())
			throw new IllegalStateException("Must be called on the JavaFX application thread");
	}
}
