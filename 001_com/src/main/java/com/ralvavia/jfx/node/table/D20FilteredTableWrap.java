/*
 * Adds a constructor that starts from a new, empty observable list, and sets up the scene through
 * the d20 look-and-feel helper.
 */
package com.ralvavia.jfx.node.table;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.JFXPanel;

import com.calsatro.d20.JFXLAF;
import com.evrenix.jfx.node.table.FilteredTableWrap;

/**
 * A filtered table whose Swing panel uses the d20 style sheets.
 */
public abstract class D20FilteredTableWrap<S> extends FilteredTableWrap<S> {

	protected D20FilteredTableWrap() {
		// Items can be added to this list later.
		this(FXCollections.observableArrayList());
	}

	protected D20FilteredTableWrap(ObservableList<S> items) {
		super(items);
	}

	@Override
	protected void pokeScene(JFXPanel panel) {
		JFXLAF.pokeScene(panel, () -> asParent(peekNode()));
	}
}
