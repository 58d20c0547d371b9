package com.evrenix.jfx.layout;

import javafx.scene.Node;

/**
 * Places a node (in a parent's layoutChildren) at a position and size.
 */
public final class JFXLayout {

	private JFXLayout() {
	}

	public static void layoutInArea(Node node, double width, double height) {
		// Fills the area from the parent's top-left corner.
		layoutInArea(node, 0, 0, width, height);
	}

	public static void layoutInArea(Node node, double x, double y, double width, double height) {
		node.resizeRelocate(x, y, width, height);
	}
}
