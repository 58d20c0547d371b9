package com.ralvavia.jfx.node.table;

import javafx.scene.Node;
import javafx.scene.control.TableCell;

/**
 * A table cell shown as a node built from the cell's item; empty cells show nothing.
 */
public abstract class NodeTableCell<S, T> extends TableCell<S, T> {

	protected abstract Node prepGraphic(T item);

	/** Called when the cell becomes empty. */
	protected abstract void releaseGraphic();

	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		setText(null);
		// A null item counts as empty: no graphic is built and releaseGraphic is called.
		if (empty || null == item) {
			releaseGraphic();
			setGraphic(null);
		} else
			setGraphic(prepGraphic(item));
	}
}
