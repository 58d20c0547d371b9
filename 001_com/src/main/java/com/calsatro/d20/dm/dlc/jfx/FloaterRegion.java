package com.calsatro.d20.dm.dlc.jfx;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * A node with smaller nodes floating over its top and bottom centre, inset from the edges.
 */
final class FloaterRegion extends StackPane {
	private final double _inset;
	private Node _top;
	private Node _bottom;

	FloaterRegion(Node center, double inset) {
		_inset = inset;
		// The centre node is the first child, so floaters added later are drawn over it.
		getChildren().add(center);
	}

	void pokeTop(Node top) {
		_top = replace(_top, top, Pos.TOP_CENTER);
	}

	/**
	 * Null removes the bottom floater.
	 */
	void pokeBottom(Node bottom) {
		_bottom = replace(_bottom, bottom, Pos.BOTTOM_CENTER);
	}

	/**
	 * Takes the old floater off first. A null node leaves no floater there. Returns the node so
	 * the caller's field stays in step.
	 */
	private Node replace(Node old, Node node, Pos pos) {
		if (null != old)
			getChildren().remove(old);
		if (null != node) {
			StackPane.setAlignment(node, pos);
			StackPane.setMargin(node, new Insets(_inset));
			getChildren().add(node);
		}
		return node;
	}
}
