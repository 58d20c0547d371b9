package com.ralvavia.temp_extraction.feature.library.ui.fx;

import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;

import javafx.collections.ObservableList;

/**
 * A filtered table whose node is wrapped in a BlockerRegion (built by the subclass), so its tasks
 * can block the table while they run.
 */
public abstract class BlockableFilteredTableWrap<S> extends FilteredTableWrap<S> {

	/**
	 * Null until the subclass builds its node and sets it; until then blocking calls do nothing.
	 */
	protected BlockerRegion _blocker;

	public BlockableFilteredTableWrap(ObservableList<S> items) {
		super(items);
	}

	/**
	 * Does nothing before the node is built.
	 */
	public void addBlocking() {
		if (_blocker != null)
			_blocker.addBlocking();
	}

	/**
	 * Like addBlocking, does nothing before the node is built.
	 */
	public void removeBlocking() {
		if (_blocker != null)
			_blocker.removeBlocking();
	}
}
