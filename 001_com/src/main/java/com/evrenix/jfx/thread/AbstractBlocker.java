package com.evrenix.jfx.thread;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

/**
 * Shared parts of the JavaFX blockers.
 */
public abstract class AbstractBlocker {

	/**
	 * Watches a worker's state: started() when it begins running, stopped(state) once it has
	 * succeeded, failed or been cancelled.
	 */
	public abstract static class SimpleStateWatcher implements ChangeListener<Worker.State> {

		protected abstract void started();

		protected abstract void stopped(Worker.State state);

		@Override
		public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState) {
			switch (newState) {
			case RUNNING:
				started();
				break;
			case SUCCEEDED:
			case FAILED:
			case CANCELLED:
				stopped(newState);
				break;
			// READY and SCHEDULED are ignored; stopped gets whichever end state the worker
			// reached.
			default:
				break;
			}
		}
	}
}
